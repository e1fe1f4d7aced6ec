package yo.lib.gl.town.train

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.man.Man

/**
 * The steam engine: its art, the engine armature over it, the engineer in the cab and the
 * headlight at its front, which shines when it is dark.
 */
class SteamerLocomotive(
    train: Train,
    landscapeView: LandscapeView,
    delegate: DisplayObjectContainer,
    val armature: DisplayObjectContainer,
    val engineer: Man,
    val headlight: DisplayObject
) : Van(train, landscapeView, delegate) {

    init {
        val scale = landscapeView.vectorScale
        attachX = 300f * scale
        wheelRadius = 20f * scale
        delegate.addChild(armature)
        engineer.x = 230f * scale
        engineer.y = -70f * scale
        engineer.direction = 1
        delegate.addChild(engineer)
        headlight.x = 0f
        headlight.y = -80f * scale
        delegate.addChild(headlight)
        readWheels(delegate)
    }

    override fun doUpdateLight() {
        super.doUpdateLight()
        headlight.visible = stageModel.light.isDarkForHuman
    }
}
