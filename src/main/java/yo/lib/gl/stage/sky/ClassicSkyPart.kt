/*
 * The part's content holds one sky sprite made from a 1 by 1 texture. On attach and on each
 * landscape resize the sprite is stretched to the stage's size. On attach and each light change it
 * is recoloured from the stage model's colour transform.
 */
package yo.lib.gl.stage.sky

import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Texture
import rs.lib.pixi.ColorUtil
import rs.lib.pixi.Sprite
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.stage.model.YoStageModelDelta

/** The sky: a rectangle over the whole stage, its colour darkened by the light. */
class ClassicSkyPart(path: String) : LandscapePart(path) {
    val sky = Sprite(Texture("sky", 1f, 1f, 0x8CC8F0))
    private val colorTransform = ColorTransformUtil.create()
    private val onResize = EventListener<Event> { resize() }

    override fun doCreateContent() = DisplayObjectContainer().also { it.addChild(sky) }

    override fun doAttach() {
        landscape.onResize.add(onResize)
        resize()
        updateLight()
    }

    override fun doDetach() {
        landscape.onResize.remove(onResize)
    }

    override fun doStageModelChange(delta: YoStageModelDelta) {
        if (delta.all || delta.light) updateLight()
    }

    private fun resize() {
        // Dividing by the view's scale undoes it: a stage 1080 wide under view scale 2 gives
        // scaleX 540, covering the stage exactly.
        sky.scaleX = landscape.yoStage.width / view.scale
        sky.scaleY = landscape.yoStage.height / view.scale
    }

    private fun updateLight() {
        // A NaN distance gives zero haze in findColorTransform, so the sky gets only the light's
        // darkening.
        stageModel.findColorTransform(colorTransform, Float.NaN)
        ColorUtil.applyColorTransform(sky, colorTransform)
    }
}
