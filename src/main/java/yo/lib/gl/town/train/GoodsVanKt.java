package yo.lib.gl.town.train;

import java.util.List;

import lang.Pair;
import lang.collections.Lists;

import shared.lib.gl.display.Point;
import shared.lib.random.WeightedRandomiser;

/**
 * Shared constants and weighted pickers for goods vans. The TYPE_, TANK_ and LOAD_ strings are the
 * same values the randomisers and the open-container list return.
 */
public final class GoodsVanKt {
   public static final int COLOR_BARRELS = 9400647;
   public static final int COLOR_BLACK = 4604218;
   public static final int COLOR_BROWN = 7885888;
   public static final int COLOR_BROWN_CONTAINER = 6373435;
   public static final int COLOR_COAL = 2236962;
   public static final int COLOR_FLAT_CAR = 7885888;
   public static final int COLOR_MILK = 14341365;
   public static final int COLOR_OIL = 4604218;
   public static final int COLOR_OINK_BLACK = 4604218;
   public static final int COLOR_OINK_WHITE = 16777215;
   public static final int COLOR_SAND = 10914876;
   public static final int COLOR_SOFT_BLACK = 89478485;
   public static final int COLOR_VEG_OIL = 7127808;
   public static final int COLOR_WATER = 203835;
   public static final int COLOR_WELL = 16768107;
   public static final int COLOR_WOOD = 14259783;
   public static final String LOAD_COAL = "coal";
   public static final String LOAD_EMPTY = "empty";
   public static final String LOAD_SAND = "sand";
   public static final String TANK_CHEM = "chem";
   /**
    * Same string as LOAD_EMPTY, so an "empty" value matches both the tank and the load constant.
    */
   public static final String TANK_EMPTY = "empty";
   public static final String TANK_MILK = "milk";
   public static final String TANK_OIL = "oil";
   public static final String TANK_OINK = "oink";
   public static final String TANK_VEG_OIL = "vegOil";
   public static final String TANK_WATER = "water";
   public static final String TANK_WELL = "well";
   public static final String TYPE_BARRELS = "barrels";
   public static final String TYPE_CONTAINER = "container";
   public static final String TYPE_NTV = "ntv";
   public static final String TYPE_OPEN_CONTAINER = "openContainer";
   /**
    * Not one of the weighted choices in vanTypeRandomiser, so the randomiser never returns it.
    */
   public static final String TYPE_RANDOM = "random";
   public static final String TYPE_TANK = "tank";
   public static final String TYPE_WOOD = "wood";
   static final Point COAL_POINT = new Point(23.75F, -99.9F);
   static final Point SAND_POINT = new Point(23.7F, -97.55F);
   static final Point OPEN_CONTAINER_POINT = new Point(10.55F, -86.05F);
   static final Point CONTAINER_POINT = new Point(45.0F, -107.0F);
   static final Point TANK_POINT = new Point(11.65F, -116.25F);
   static final Point TANK_CENTER_POINT = new Point(116.0F, 39.0F);
   static final Point FLAT_CAR_POINT = new Point(11.65F, -47.4F);
   static final Point FLAT_CAR_POLES_POINT = new Point(11.65F, -99.05F);
   static final Point WOOD_POINT = new Point(49.65F, -86.1F);
   static final Point BARRELS_POINT = new Point(21.55F, -73.45F);
   static final Point NTV_POINT = new Point(11.65F, -98.9F);
   private static final WeightedRandomiser<String> vanTypeRandomiser;
   private static final WeightedRandomiser<String> tankTypeRandomiser;
   private static final List<String> openContainerTypes;
   private static final WeightedRandomiser<Integer> COLORS_CHEM;
   private static final WeightedRandomiser<String> ICONS_CHEM;
   private static final Integer[] COLORS_NTV;
   private static int COLOR_BEIGE;
   private static final Integer[] COLORS_CONTAINER;
   private static final Integer[] COLORS_DULL_CONTAINER;

   /**
    * The getters return the shared static objects, not copies. A write through one of them is seen
    * by every caller.
    */
   public static final WeightedRandomiser<Integer> getCOLORS_CHEM() {
      return COLORS_CHEM;
   }

   public static final Integer[] getCOLORS_CONTAINER() {
      return COLORS_CONTAINER;
   }

   public static final Integer[] getCOLORS_DULL_CONTAINER() {
      return COLORS_DULL_CONTAINER;
   }

   public static final Integer[] getCOLORS_NTV() {
      return COLORS_NTV;
   }

   public static final int getCOLOR_BEIGE() {
      return COLOR_BEIGE;
   }

   public static final WeightedRandomiser<String> getICONS_CHEM() {
      return ICONS_CHEM;
   }

   public static final List<String> getOpenContainerTypes() {
      return openContainerTypes;
   }

   public static final WeightedRandomiser<String> getTankTypeRandomiser() {
      return tankTypeRandomiser;
   }

   public static final WeightedRandomiser<String> getVanTypeRandomiser() {
      return vanTypeRandomiser;
   }

   // Each pair is (weight, value).
   static {
      COLOR_BEIGE = 10915693;
      // Weights sum to 5.4. Barrels has 0.4 of that total, and each other type has 1.0.
      vanTypeRandomiser = new WeightedRandomiser<>(new Pair[]{new Pair<>(1.0F, "openContainer"), new Pair<>(1.0F, "wood"), new Pair<>(1.0F, "tank"), new Pair<>(1.0F, "ntv"), new Pair<>(1.0F, "container"), new Pair<>(0.4F, "barrels")});
      // Weights sum to 5.3. "well" is the rarest at 0.1, followed by "vegOil" at 0.3.
      tankTypeRandomiser = new WeightedRandomiser<>(new Pair[]{new Pair<>(0.4F, "empty"), new Pair<>(0.1F, "well"), new Pair<>(1.0F, "oil"), new Pair<>(1.0F, "oink"), new Pair<>(1.0F, "milk"), new Pair<>(0.5F, "water"), new Pair<>(1.0F, "chem"), new Pair<>(0.3F, "vegOil")});
      // Open-container loads are a plain list with no weights.
      openContainerTypes = Lists.listOf(new String[]{"empty", "coal", "sand"});
      // Colour weights sum to 2.0, so the first colour carries half the total weight.
      COLORS_CHEM = new WeightedRandomiser<>(new Pair[]{new Pair<>(1.0F, 6974058), new Pair<>(0.5F, 13854611), new Pair<>(0.2F, 15632944), new Pair<>(0.2F, 2785476), new Pair<>(0.1F, 5289836)});
      // Icon weights also sum to 2.0, and "atom" carries half.
      ICONS_CHEM = new WeightedRandomiser<>(new Pair[]{new Pair<>(1.0F, "atom"), new Pair<>(0.5F, "biohazard"), new Pair<>(0.5F, "scull")});
      COLORS_NTV = new Integer[]{7816756, 5399106};
      COLOR_BEIGE = 10915693;
      // COLOR_BEIGE must be assigned before this line. Each array element is boxed from its value
      // at this moment, so a later change to COLOR_BEIGE would not reach the array.
      COLORS_CONTAINER = new Integer[]{COLOR_BEIGE, 2706285, 5451563, 3967924, 12991812, 1535340, 14321445, 13414463};
      COLORS_DULL_CONTAINER = new Integer[]{4023431, 5404238, COLOR_BEIGE, 10388050, 6568748};
   }
}
