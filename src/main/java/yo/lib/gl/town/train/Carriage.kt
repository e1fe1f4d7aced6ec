/*
 * A passenger-train carriage on top of Van that finds its named parts in the display container,
 * lights them by depth, colours and fits them per train, seats random passengers behind its glass
 * and turns its wheels. The constructor needs children named body, glass, backGlass and backWall,
 * with leftDoorway, rightDoorway, wall, top and label inside body. Set first and last before
 * calling randomise, because doorway visibility is read from them there. doUpdateLight and tick
 * override Van hooks.
 */
package yo.lib.gl.town.train

import rs.lib.gl.sprite.SpriteTree

import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

import yo.lib.gl.stage.landscape.LandscapeView

class Carriage(train: PassengerTrain, val spriteTree: SpriteTree, landscapeView: LandscapeView, dob: DisplayObject, private val passengerFactory: PassengerFactory) : Van(train, landscapeView, dob) {
    var first = false
    var last = false

    private val lightCt = ColorTransformUtil.create()
    val airCt: FloatArray = ColorTransformUtil.create()
    val tintCt: FloatArray = ColorTransformUtil.create()

    val body: DisplayObjectContainer
    private val leftDoorway: DisplayObject
    private val rightDoorway: DisplayObject
    val glass: DisplayObject
    private val backGlass: DisplayObject
    private val backWall: DisplayObject

    private val wall: DisplayObject
    private val top: DisplayObject
    private val label: DisplayObject

    init {
        body = container.getChildByName("body") as DisplayObjectContainer
        leftDoorway = body.getChildByName("leftDoorway")
        rightDoorway = body.getChildByName("rightDoorway")
        glass = container.getChildByName("glass")
        backGlass = container.getChildByName("backGlass")
        backWall = container.getChildByName("backWall")
        wall = body.getChildByName("wall")
        top = body.getChildByName("top")
        label = body.getChildByName("label")

        val scale = landscapeView.vectorScale
        // Attach point and wheel radius are given in vector units and multiplied by vectorScale to
        // get landscape pixels.
        attachX = 349.55f * scale
        wheelRadius = 14.5f * scale

        top.setColorLight(0xd0d0d0)

        label.setAlpha(0.8f)

        readWheels(container)
    }

    private fun addRandomPassenger(x: Float, y: Float, direction: Int) {
        val man = passengerFactory.randomisePassenger()
        man.autodispose = true
        // Putting the passenger at the glass's current index pushes the glass one place up, so
        // passengers are drawn behind the glass.
        val glassIndex = container.getChildIndexByName("glass")
        if (glassIndex == -1) throw IllegalStateException("glass not found in the Carriage")

        man.x = x
        man.y = y
        man.direction = direction

        container.addChildAt(man, glassIndex)
    }

    private fun randomisePassengers() {
        val scale = landscapeView.vectorScale
        val passengerDensity = (train as PassengerTrain).passengerDensity
        val seatSpacing = 47f
        // Five seat pairs, each seat filled independently with chance 0.9 × passengerDensity;
        // density 0.5 gives 0.45. For i = 2 the left seat lands at 179.65–183.65 facing direction
        // 2, and the right seat at 204–208 facing direction 1, both then multiplied by scale.
        for (i in 0..4) {
            val chance = 0.9f * passengerDensity
            if (Math.random() < chance) {
                var x = 4 * Math.random()
                val boardX = i * seatSpacing + 85.65f + x
                addRandomPassenger((boardX * scale).toFloat(), -48 * scale, 2)
            }
            if (Math.random() < chance) {
                var x = 4 * Math.random()
                val boardX = i * seatSpacing + 114.0f - x
                addRandomPassenger((boardX * scale).toFloat(), -48 * scale, 1)
            }
        }
    }

    override fun doUpdateLight() {
        // Dividing worldZ by pixelsPerMeter gives depth in meters, the unit the stage model's
        // colour lookups take.
        val z = this.worldZ / landscapeView.pixelsPerMeter
        stageModel.findColorTransform(lightCt, z)
        // airCt is looked up with the "light" key and is used only for the glass, while lightCt
        // covers the body and wheels.
        stageModel.findColorTransform(airCt, z, "light")

        body.setColorTransform(lightCt)
        wheel1?.setColorTransform(lightCt)
        wheel2?.setColorTransform(lightCt)

        backGlass.setAlpha(0.5f)
        backGlass.setColor(0x555555)
        backWall.setColor(0x555555)

        val glassCt = glass.requestColorTransform()
        val light = stageModel.light
        // In the dark the glass gets a warm tint, otherwise a colorize. Either is concatenated
        // with airCt into the glass's own transform, and applyColorTransform commits it.
        if (light.isDarkForHuman) {
            ColorTransformUtil.tint(tintCt, 0x8c7f41, 0.1f)
            ColorTransformUtil.concat(tintCt, airCt, glassCt)
        } else {
            ColorTransformUtil.colorize(tintCt, 0x73898c, 0.3f)
            ColorTransformUtil.concat(tintCt, airCt, glassCt)
        }

        glass.applyColorTransform()
    }

    fun randomise() {
        val wallCt = wall.requestColorTransform()
        val passengerTrain = train as PassengerTrain
        ColorTransformUtil.setColor(wallCt, passengerTrain.carriageColor)
        wall.applyColorTransform()

        // The first carriage hides its left doorway and the last hides its right, and neither is
        // shown if the train has no doorways.
        leftDoorway.visible = !first && passengerTrain.haveDoorways
        rightDoorway.visible = !last && passengerTrain.haveDoorways

        randomisePassengers()
    }

    override fun tick(dt: Long) {
        // The wheels turn by the distance the train moved: dx = −vx·dt, times dxToAngleFactor,
        // added to both wheels before the Van tick runs.
        val dx = -(train.vx * dt)
        val angle = dx * dxToAngleFactor
        wheel1RotatedPart?.let {
            it.rotation = it.rotation + angle
        }
        wheel2RotatedPart?.let {
            it.rotation = it.rotation + angle
        }

        super.tick(dt)
    }
}
