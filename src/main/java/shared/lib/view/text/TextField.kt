package shared.lib.view.text

import rs.lib.mp.pixi.DisplayObject
import shared.lib.gl.display.text.FontStyle

/** A line of text; there are no font files here, so its size is estimated from the font size. */
class TextField(style: FontStyle?) : DisplayObject() {
    val fontStyle = style ?: FontStyle()
    var text = ""

    override fun getWidth(): Float = text.length * fontStyle.size * 0.6f * scaleX

    override fun getHeight(): Float = fontStyle.size * scaleY
}
