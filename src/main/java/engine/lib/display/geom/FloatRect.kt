/*
 * A mutable rectangle. Its hit test includes the left and top edges but not the right and bottom
 * ones.
 */
package engine.lib.display.geom

class FloatRect(var x: Float, var y: Float, var width: Float, var height: Float) {
    fun contains(px: Float, py: Float): Boolean = px >= x && px < x + width && py >= y && py < y + height
}
