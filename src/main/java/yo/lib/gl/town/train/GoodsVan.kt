/*
 * Builds the visible load of one goods wagon on a train by adding tinted sprites from a SpriteTree
 * to the display containers inherited from Van. randomise() settles the wagon kind and then calls
 * one builder per kind, such as tank, wood, barrels, ntv, container or open container. Each
 * setting is read from the van's own field first, then from an optional Template, then from a
 * fixed or random default. Template.randomise() fills a template from shared weighted randomisers,
 * so several vans can share one look. The file-level constants give the colors, sprite offsets and
 * random tables.
 */
package yo.lib.gl.town.train

import engine.lib.display.geom.FloatPoint
import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.pixi.DisplayImage
import rs.lib.mp.pixi.Skin
import rs.lib.util.RandomUtil
import shared.core.random.WeightedRandom
import yo.lib.gl.stage.landscape.LandscapeView

/**
 * Everything is built in randomise(), which must run after template and the override fields are
 * set. The Van's container must already hold a "trolley" Skin with a "top" image, since most
 * builders cast that child.
 */
class GoodsVan(train: Train, spriteTree: SpriteTree, landscapeView: LandscapeView, dob: DisplayImage) : Van(train, landscapeView, dob) {

    /**
     * Overrides Template.tankType when non-null. Only randomiseTank reads it.
     */
    var tankType: String? = null
    /**
     * Fallback source for every null or -1 field below. Its own fields are read as they stand and
     * are not randomised here.
     */
    var template: Template? = null
    val spriteTree: SpriteTree
    /**
     * "random" means "take the template's type". Any other string is used as is, and one with no
     * matching builder adds nothing.
     */
    var type: String = "random"
    var openContainerLoad: String? = null
    /**
     * -1 is the "unset" sentinel. Any other value wins over the template's color.
     */
    var primaryColor = -1

    /**
     * The barrels go in before the flat car, so the flat car comes later in the child list. Both
     * offsets are scaled by landscapeVectorScale.
     */
    private fun randomiseBarrels() {
        softBlackTrolleyTop()

        val barrels = spriteTree.buildDob("Barrels") as DisplayImage
        barrels.setX(BARRELS_POINT.x.toFloat() * landscapeVectorScale)
        barrels.setY(BARRELS_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(barrels)
        barrels.name = "barrels"
        ColorTransformUtil.tint(barrels.requestColorTransform(), COLOR_BARRELS)
        barrels.applyColorTransform()

        val flatCar = spriteTree.buildDob("FlatCar") as DisplayImage
        flatCar.setX(FLAT_CAR_POINT.x.toFloat() * landscapeVectorScale)
        flatCar.setY(FLAT_CAR_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(flatCar)
        flatCar.name = "flatCar"
        ColorTransformUtil.tint(flatCar.requestColorTransform(), COLOR_FLAT_CAR)
        flatCar.applyColorTransform()
    }

    /**
     * Called only from randomiseOpenContainer. Index 0 puts the coal ahead of every existing
     * child. Its offset is used unscaled and the colorize result is not applied here.
     */
    private fun randomiseCoal() {
        val coal = (spriteTree.buildDob("Coal") as Skin)
        coal.setX(COAL_POINT.x.toFloat())
        coal.setY(COAL_POINT.y.toFloat())
        container.addChildAt(coal, 0)
        coal.name = "coal"
        ColorTransformUtil.colorize(coal.requestColorTransform(), COLOR_COAL)
    }

    /**
     * The local val shadows the Van property, so this.container is the parent. Color order is van,
     * then template, then a random COLORS_CONTAINER entry. For example, van -1 and template
     * 2706285 tints the body 2706285.
     */
    private fun randomiseContainer() {
        softBlackTrolleyTop()

        val container = spriteTree.buildDob("Container") as DisplayImage
        container.setX(CONTAINER_POINT.x.toFloat() * landscapeVectorScale)
        container.setY(CONTAINER_POINT.y.toFloat() * landscapeVectorScale)
        this.container.addChild(container)
        container.name = "container"
        var color = primaryColor
        val template = template
        if (color == -1 && template != null) color = template.primaryColor
        // Falls back to a random entry of COLORS_CONTAINER when neither the van nor the template
        // sets a color.
        if (color == -1) color = RandomUtil.randomItem(COLORS_CONTAINER)
        val skin = container as Skin
        val body = skin.getChildByName("body") as DisplayImage
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        val label = skin.getChildByName("label") as DisplayImage
        label.setAlpha(0.5f)
    }

    /**
     * Same color order as randomiseContainer, but the random fallback draws from COLORS_NTV. Body
     * and top share one tint.
     */
    private fun randomiseNtv() {
        softBlackTrolleyTop()

        val ntv = spriteTree.buildDob("NtvVan") as DisplayImage
        ntv.setX(NTV_POINT.x.toFloat() * landscapeVectorScale)
        ntv.setY(NTV_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(ntv)
        ntv.name = "ntv"
        var color = primaryColor
        val template = template
        if (color == -1 && template != null) color = template.primaryColor
        if (color == -1) color = RandomUtil.randomItem(COLORS_NTV)
        val skin = ntv as Skin
        val body = skin.getChildByName("body") as DisplayImage
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        val top = skin.getChildByName("top") as DisplayImage
        ColorTransformUtil.tint(top.requestColorTransform(), color)
        top.applyColorTransform()
        val label = skin.getChildByName("label") as DisplayImage
        label.setAlpha(0.5f)
    }

    /**
     * Adds the brown box to content rather than container, and does not touch the trolley top.
     * Template.openContainerLoad is never null, so with a template a null van load takes the
     * template's value. "empty" adds no load sprite.
     */
    private fun randomiseOpenContainer() {
        val skin = spriteTree.buildDob("VanContainer") as Skin
        skin.setX(OPEN_CONTAINER_POINT.x.toFloat())
        skin.setY(OPEN_CONTAINER_POINT.y.toFloat())
        (content as Skin).addChild(skin)
        skin.name = "container"
        val body = skin.getChildByName("body") as DisplayImage
        ColorTransformUtil.tint(body.requestColorTransform(), COLOR_BROWN_CONTAINER)
        body.applyColorTransform()
        var load = openContainerLoad
        val template = template
        if (load == null && template != null) load = template.openContainerLoad
        if (load == null) load = "empty"
        if (load == "coal") randomiseCoal()
        else if (load == "sand") randomiseSand()
    }

    /**
     * Mirrors randomiseCoal with the sand sprite and color. It is also inserted at index 0 and
     * left unscaled.
     */
    private fun randomiseSand() {
        val sand = spriteTree.buildDob("Sand") as DisplayImage
        sand.setX(SAND_POINT.x.toFloat())
        sand.setY(SAND_POINT.y.toFloat())
        container.addChildAt(sand, 0)
        sand.name = "sand"
        ColorTransformUtil.colorize(sand.requestColorTransform(), COLOR_SAND)
    }

    /**
     * Resolves the tank type and color the same way as the other builders. It builds the shared
     * parts, then the branch for the type adds decoration and may replace the color. The final
     * tint goes to body and rightPlate, plus rails when visible.
     */
    private fun randomiseTank() {
        softBlackTrolleyTop()
        var barrelLabel: String? = null
        var type = tankType
        val template = template
        if (type == null && template != null) type = template.tankType
        var color = primaryColor
        if (color == -1 && template != null) color = template.primaryColor
        val tank = spriteTree.buildDobContainer("Tank") as Skin
        tank.setX(TANK_POINT.x.toFloat())
        tank.setY(TANK_POINT.y.toFloat())
        container.addChild(tank)
        tank.name = "tank"
        // leftPlate is built but never tinted, so it keeps its sprite color.
        val body = spriteTree.buildChild(tank, "body") as DisplayImage
        val rails = spriteTree.buildChild(tank, "rails") as DisplayImage
        spriteTree.buildChild(tank, "leftPlate") as DisplayImage
        val rightPlate = spriteTree.buildChild(tank, "rightPlate") as DisplayImage
        // Milk ignores any primaryColor and always uses COLOR_MILK.
        if (type == "milk") {
            val milk = spriteTree.buildChild(tank, "milk") as Skin
            val label = milk.getChildByName("label") as DisplayImage
            label.data = "mirror"
            color = COLOR_MILK
        } else if (type == "chem") {
            var iconName: String? = null
            if (color == -1) color = COLORS_CHEM.next()
            val chem = spriteTree.buildChildContainer(tank, "chem") as Skin
            iconName = template?.iconName
            if (iconName == null) {
                iconName = ICONS_CHEM.next()
            }
            spriteTree.buildChild(chem, checkNotNull(iconName)) as DisplayImage
            spriteTree.buildChild(chem, "stripe")
            // About one chem tank in five gets the dirt overlay, drawn anew on every call.
            if (Math.random() < 0.2) spriteTree.buildChild(chem, "dirt")
            val label = spriteTree.buildChild(chem, "label") as DisplayImage
            label.data = "mirror"
        } else if (type == "oink") {
            if (color == -1) color = (if (Math.random() < 0.5) COLOR_OINK_WHITE else COLOR_OINK_BLACK)
            // -1 means the labels keep their sprite color. Only a white body gets the dark label
            // color.
            val labelColor = if (color == COLOR_OINK_WHITE) COLOR_OINK_BLACK else -1
            val oink = spriteTree.buildChild(tank, "oink") as Skin
            val label = oink.getChildByName("label") as DisplayImage
            label.data = "mirror"
            if (labelColor != -1) label.setColor(labelColor)
            val plateLabel = oink.getChildByName("plateLabel") as DisplayImage
            if (labelColor != -1) plateLabel.setColor(labelColor)
        } else if (type == "vegOil") {
            val vegOil = spriteTree.buildChild(tank, "vegOil") as Skin
            val label = vegOil.getChildByName("label") as DisplayImage
            label.data = "mirror"
            val plateLabel = vegOil.getChildByName("plateLabel") as DisplayImage
            plateLabel.data = "mirror"
            // This tank keeps the colors of its sprites
            return
        } else if (type == "water") {
            val water = spriteTree.buildChild(tank, "water") as Skin
            val label = water.getChildByName("label") as DisplayImage
            label.data = "mirror"
            val plateLabel = water.getChildByName("plateLabel") as DisplayImage
            plateLabel.data = "mirror"
            // This tank keeps the colors of its sprites
            return
        } else if (type == "oil") {
            // Oil is the only branch that shows the rails, and rails are tinted only when visible.
            rails.setVisible(true)
            barrelLabel = "Oil"
            color = COLOR_OIL
        } else if (type == "well") {
            barrelLabel = "WellLogo"
            color = COLOR_WELL
        } else if (type == "empty") {
            color = COLOR_BLACK
        }
        // Only oil and well set a barrel label. It sits at TANK_CENTER_POINT scaled by
        // landscapeVectorScale, and only the oil label is faded to 0.15 alpha.
        if (barrelLabel != null) {
            val label = spriteTree.buildDob(barrelLabel) as DisplayImage
            label.setX(TANK_CENTER_POINT.x.toFloat() * landscapeVectorScale)
            label.setY(TANK_CENTER_POINT.y.toFloat() * landscapeVectorScale)
            if (type == "oil") label.setAlpha(0.15f)
            label.data = "mirror"
            tank.addChild(label)
        }
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        ColorTransformUtil.tint(rightPlate.requestColorTransform(), color)
        rightPlate.applyColorTransform()
        if (rails.isVisible()) {
            ColorTransformUtil.tint(rails.requestColorTransform(), color)
            rails.applyColorTransform()
        }
    }

    private fun randomiseWood() {
        softBlackTrolleyTop()

        val wood = spriteTree.buildDob("Wood") as DisplayImage
        wood.setX(WOOD_POINT.x.toFloat() * landscapeVectorScale)
        wood.setY(WOOD_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(wood)
        wood.name = "wood"
        ColorTransformUtil.tint(wood.requestColorTransform(), COLOR_WOOD)
        wood.applyColorTransform()

        val poles = spriteTree.buildDob("FlatCarPoles") as DisplayImage
        poles.setX(FLAT_CAR_POLES_POINT.x.toFloat() * landscapeVectorScale)
        poles.setY(FLAT_CAR_POLES_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(poles)
        poles.name = "poles"
        ColorTransformUtil.tint(poles.requestColorTransform(), COLOR_BROWN)
        poles.applyColorTransform()

        val flatCar = spriteTree.buildDob("FlatCar") as DisplayImage
        flatCar.setX(FLAT_CAR_POINT.x.toFloat() * landscapeVectorScale)
        flatCar.setY(FLAT_CAR_POINT.y.toFloat() * landscapeVectorScale)
        container.addChild(flatCar)
        flatCar.name = "flatCar"
        ColorTransformUtil.tint(flatCar.requestColorTransform(), COLOR_FLAT_CAR)
        flatCar.applyColorTransform()
    }

    /**
     * Every builder except randomiseOpenContainer calls this first. It fails with a cast exception
     * if the trolley or its top child is absent.
     */
    private fun softBlackTrolleyTop() {
        val trolley = container.getChildByName("trolley") as Skin
        val top = trolley.getChildByName("top") as DisplayImage
        ColorTransformUtil.tint(top.requestColorTransform(), COLOR_SOFT_BLACK)
        top.applyColorTransform()
    }

    /**
     * Works on a local copy, so the type field stays "random" after the call. With no template, or
     * a template whose type is null, "random" matches no builder and nothing is added.
     */
    fun randomise() {
        var type = type
        val template = template
        if (type == "random" && template != null) {
            val templateType = template.type
            if (templateType != null) type = templateType
        }
        if (type == "openContainer") randomiseOpenContainer()
        else if (type == "tank") randomiseTank()
        else if (type == "wood") randomiseWood()
        else if (type == "barrels") randomiseBarrels()
        else if (type == "ntv") randomiseNtv()
        else if (type == "container") randomiseContainer()
    }

    /**
     * Fixes the attach point for the landscape scale. For example, a scale of 2 gives attachX
     * 514.4.
     */
    init {
        this.spriteTree = spriteTree
        attachX = landscapeVectorScale * 257.2f
    }

    /**
     * Holds one random choice of van look. The fields mirror the GoodsVan overrides, except that
     * openContainerLoad is never null.
     */
    class Template {
        var type: String? = null
        var primaryColor = -1
        var openContainerLoad = "empty"
        var tankType: String? = null
        var iconName: String? = null
        /**
         * Only a null type or tankType is drawn from the randomisers, so preset values survive.
         * The colors for ntv, container, chem and oink are reassigned on each call. The chem icon
         * is also reassigned on each call.
         */
        fun randomise() {
            if (type == null) type = vanTypeRandomiser.next()
            if (type == "ntv") primaryColor = RandomUtil.randomItem(COLORS_NTV)
            if (type == "container") primaryColor = RandomUtil.randomItem(COLORS_CONTAINER)
            if (type == "openContainer") openContainerLoad = RandomUtil.randomString(openContainerTypes)
            if (type == "tank") {
                if (tankType == null) tankType = tankTypeRandomiser.next()
                if (tankType == "chem") {
                    primaryColor = COLORS_CHEM.next()
                    iconName = ICONS_CHEM.next()
                }
                // An even chance between white and black. The white case later gives the labels
                // COLOR_OINK_BLACK in randomiseTank.
                if (tankType == "oink") this.primaryColor = if (Math.random() < 0.5) COLOR_OINK_WHITE else COLOR_OINK_BLACK
            }
        }
    }
}

/**
 * Several colors share one value. COLOR_FLAT_CAR equals COLOR_BROWN, and COLOR_BLACK, COLOR_OIL
 * and COLOR_OINK_BLACK are equal.
 */
const val COLOR_BARRELS = 9400647
const val COLOR_BLACK = 4604218
const val COLOR_BROWN = 7885888
const val COLOR_BROWN_CONTAINER = 6373435
const val COLOR_COAL = 2236962
const val COLOR_FLAT_CAR = 7885888
const val COLOR_MILK = 14341365
const val COLOR_OIL = 4604218
const val COLOR_OINK_BLACK = 4604218
const val COLOR_OINK_WHITE = 16777215
const val COLOR_SAND = 10914876
const val COLOR_SOFT_BLACK = 89478485
const val COLOR_VEG_OIL = 7127808
const val COLOR_WATER = 203835
const val COLOR_WELL = 16768107
const val COLOR_WOOD = 14259783
/**
 * These strings equal the literals the methods compare against. The code uses the literals, so
 * editing a constant here does not change the matching.
 */
const val LOAD_COAL = "coal"
const val LOAD_EMPTY = "empty"
const val LOAD_SAND = "sand"
const val TANK_CHEM = "chem"
const val TANK_EMPTY = "empty"
const val TANK_MILK = "milk"
const val TANK_OIL = "oil"
const val TANK_OINK = "oink"
const val TANK_VEG_OIL = "vegOil"
const val TANK_WATER = "water"
const val TANK_WELL = "well"
const val TYPE_BARRELS = "barrels"
const val TYPE_CONTAINER = "container"
const val TYPE_NTV = "ntv"
const val TYPE_OPEN_CONTAINER = "openContainer"
const val TYPE_RANDOM = "random"
const val TYPE_TANK = "tank"
const val TYPE_WOOD = "wood"
/**
 * Offsets inside the van's display containers. Most builders multiply them by
 * landscapeVectorScale, but coal, sand, open container and tank offsets are used unscaled.
 */
internal val COAL_POINT = FloatPoint(23.75F, -99.9F)
internal val SAND_POINT = FloatPoint(23.7F, -97.55F)
internal val OPEN_CONTAINER_POINT = FloatPoint(10.55F, -86.05F)
internal val CONTAINER_POINT = FloatPoint(45.0F, -107.0F)
internal val TANK_POINT = FloatPoint(11.65F, -116.25F)
internal val TANK_CENTER_POINT = FloatPoint(116.0F, 39.0F)
internal val FLAT_CAR_POINT = FloatPoint(11.65F, -47.4F)
internal val FLAT_CAR_POLES_POINT = FloatPoint(11.65F, -99.05F)
internal val WOOD_POINT = FloatPoint(49.65F, -86.1F)
internal val BARRELS_POINT = FloatPoint(21.55F, -73.45F)
internal val NTV_POINT = FloatPoint(11.65F, -98.9F)
/**
 * Read once, when COLORS_CONTAINER and COLORS_DULL_CONTAINER below are initialized. The arrays
 * hold the value, not the property.
 */
var COLOR_BEIGE = 10915693
    private set

/**
 * The getters return the shared static objects, not copies. A write through one of them is seen
 * by every caller.
 */
// Each pair is (weight, value).
// Weights sum to 5.4. Barrels has 0.4 of that total, and each other type has 1.0.
val vanTypeRandomiser = WeightedRandom<String>(arrayOf(Pair(1.0F, "openContainer"), Pair(1.0F, "wood"), Pair(1.0F, "tank"), Pair(1.0F, "ntv"), Pair(1.0F, "container"), Pair(0.4F, "barrels")))
/**
 * These weights sum to 5.3. Oil, oink, milk and chem each have 1.0, and well has the smallest,
 * 0.1.
 */
val tankTypeRandomiser = WeightedRandom<String>(arrayOf(Pair(0.4F, "empty"), Pair(0.1F, "well"), Pair(1.0F, "oil"), Pair(1.0F, "oink"), Pair(1.0F, "milk"), Pair(0.5F, "water"), Pair(1.0F, "chem"), Pair(0.3F, "vegOil")))
/**
 * Picked with RandomUtil.randomString by Template.randomise. The entries must match the loads
 * randomiseOpenContainer checks.
 */
val openContainerTypes: List<String> = listOf("empty", "coal", "sand")
/**
 * Weights sum to 2.0, with half of that on the first color. Used by both the tank builder and
 * Template.randomise.
 */
val COLORS_CHEM = WeightedRandom<Int>(arrayOf(Pair(1.0F, 6974058), Pair(0.5F, 13854611), Pair(0.2F, 15632944), Pair(0.2F, 2785476), Pair(0.1F, 5289836)))
/**
 * Weights sum to 2.0, with atom at 1.0. Each name must exist as a child sprite under "chem" in the
 * SpriteTree.
 */
val ICONS_CHEM = WeightedRandom<String>(arrayOf(Pair(1.0F, "atom"), Pair(0.5F, "biohazard"), Pair(0.5F, "scull")))
/**
 * Two entries, picked with RandomUtil.randomItem by the ntv builder and by Template.randomise.
 */
val COLORS_NTV: Array<Int> = arrayOf(7816756, 5399106)
val COLORS_CONTAINER: Array<Int> = arrayOf(COLOR_BEIGE, 2706285, 5451563, 3967924, 12991812, 1535340, 14321445, 13414463)
/**
 * Not referenced elsewhere in this file.
 */
val COLORS_DULL_CONTAINER: Array<Int> = arrayOf(4023431, 5404238, COLOR_BEIGE, 10388050, 6568748)
