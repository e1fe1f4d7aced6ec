package rs.lib.gl.display

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

object GlHelper {
    /** Adds the child to the container at the index when value is true, else takes it off its parent. */
    fun addAt(container: DisplayObjectContainer, child: DisplayObject, value: Boolean, index: Int) {
        if (value) container.addChildAt(child, index) else child.parent?.removeChild(child)
    }
}
