package rs.lib.gl.util.display

import rs.lib.gl.ui.Container
import rs.lib.mp.pixi.DisplayObject
import rs.lib.pixi.Sprite

object DisplayUtil {
    @JvmStatic
    fun getHeight(dob: DisplayObject): Float = dob.height

    /** Sizes a control, or scales a sprite to the size; null (no skin) is left alone. */
    @JvmStatic
    fun setSize(dob: DisplayObject?, width: Float, height: Float) {
        when (dob) {
            is Container -> dob.setSize(width, height)
            is Sprite -> dob.texture?.let {
                dob.scaleX = width / it.width
                dob.scaleY = height / it.height
            }
        }
    }
}
