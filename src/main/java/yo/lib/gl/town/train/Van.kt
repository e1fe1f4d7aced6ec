package yo.lib.gl.town.train

import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModel

/**
 * A van of a train, shown by its [content] (art drawn facing left, from 0 at its front to
 * [attachX] at its back). It sits [offsetX] behind the train's head and is lit by the light at the
 * train's depth.
 */
open class Van(val train: Train, protected val landscapeView: LandscapeView, val content: DisplayObject) {
    val container = content as DisplayObjectContainer
    val landscapeVectorScale = landscapeView.vectorScale
    val stageModel: YoStageModel
        get() = train.stageModel
    val worldZ: Float
        get() = train.worldZ
    /** Where the next van attaches, from this van's front. */
    var attachX = 0f
    var offsetX = 0f
    var wheelRadius = 10f
    /** Radians a wheel turns per pixel travelled. */
    val dxToAngleFactor: Float
        get() = 1f / wheelRadius
    var wheel1: DisplayObject? = null
    var wheel2: DisplayObject? = null
    var wheel1RotatedPart: DisplayObject? = null
    var wheel2RotatedPart: DisplayObject? = null
    private val ct = ColorTransformUtil.create()

    /** The wheels are the children wheel1 and wheel2; what turns is their child "rotated". */
    fun readWheels(c: DisplayObjectContainer) {
        wheel1 = c.getChildByName("wheel1")
        wheel2 = c.getChildByName("wheel2")
        wheel1RotatedPart = (wheel1 as? DisplayObjectContainer)?.getChildByName("rotated")
        wheel2RotatedPart = (wheel2 as? DisplayObjectContainer)?.getChildByName("rotated")
    }

    fun updateLight() = doUpdateLight()

    protected open fun doUpdateLight() {
        stageModel.findColorTransform(ct, worldZ / landscapeView.pixelsPerMeter)
        content.setColorTransform(ct)
    }

    /** Places the van behind the head for the train's direction, mirrored when it goes rightwards. */
    open fun tick(dt: Long) {
        val mirror = train.direction == 2
        content.x = if (mirror) -offsetX else offsetX
        content.scaleX = if (mirror) -1f else 1f
    }
}
