package yo.lib.gl.town.street

import rs.lib.gl.actor.Actor

/**
 * An actor in the street, placed at its screen point in the street's content. With z-order update
 * on, it keeps its place among the street's actors: the nearer (smaller worldZ) drawn over.
 */
open class StreetActor : Actor() {
    var projector: StreetProjector? = null
    var isZOrderUpdateEnabled = false
    var screenX: Float
        get() = x
        set(value) {
            x = value
        }
    var screenY: Float
        get() = y
        set(value) {
            y = value
        }

    /** Stands the actor on the ground at depth z, at its scale there. */
    fun setWorldPoint(x: Float, z: Float) {
        val p = checkNotNull(projector)
        worldZ = z
        screenX = x
        screenY = p.screenY(z)
        scale = p.scale(z)
        updateZOrder()
    }

    fun updateZOrder() {
        val parent = parent ?: return
        if (!isZOrderUpdateEnabled) return
        parent.removeChild(this)
        val i = parent.children.indexOfFirst { it is StreetActor && it.worldZ < worldZ }
        parent.addChildAt(this, if (i == -1) parent.numChildren else i)
    }
}
