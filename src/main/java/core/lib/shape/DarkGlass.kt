package core.lib.shape

import rs.lib.mp.pixi.DisplayObject

/** A shape of its colour that covers the stage it is on, dimming what lies below at its alpha. */
class DarkGlass : DisplayObject() {
    override fun getWidth(): Float = stage?.width ?: 0f

    override fun getHeight(): Float = stage?.height ?: 0f
}
