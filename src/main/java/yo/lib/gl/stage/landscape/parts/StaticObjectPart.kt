package yo.lib.gl.stage.landscape.parts

import engine.lib.display.geom.FloatRect
import rs.lib.mp.event.Event
import shared.lib.signal.Signal
import yo.lib.gl.stage.landscape.LandscapePart

/**
 * A part whose content is a fixed object of the scene at a distance in meters. When interactive,
 * a tap inside its hit rect (in the content's space, around its origin) is sent on onTap.
 */
open class StaticObjectPart(path: String, distance: Float) : LandscapePart(path) {
    val onTap = Signal<Event>()
    var interactive = false
    var snowAlways = false
    var snowInWinter = false
    private var hitRect: FloatRect? = null

    init {
        myDistance = distance
    }

    fun setHitRect(rect: FloatRect) {
        hitRect = rect
    }

    override fun doTap(x: Float, y: Float): Boolean {
        val rect = hitRect ?: return false
        if (!interactive) return false
        val p = floatArrayOf(x, y)
        contentContainer.globalToLocal(p)
        if (!rect.contains(p[0], p[1])) return false
        onTap.dispatch(Event("tap"))
        return true
    }
}
