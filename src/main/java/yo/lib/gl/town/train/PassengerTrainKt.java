package yo.lib.gl.town.train;

/**
 * TEST_COLORS holds one colour. Its getter returns the shared array, not a copy.
 */
public final class PassengerTrainKt {
   public static final int COLOR_BLUE = 4946848;
   public static final int COLOR_GREEN = 7381094;
   public static final int COLOR_RED = 10701643;
   private static final Integer[] TEST_COLORS;

   public static final Integer[] getTEST_COLORS() {
      return TEST_COLORS;
   }

   static {
      TEST_COLORS = new Integer[]{4748954};
   }
}
