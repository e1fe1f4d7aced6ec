package yo.lib.gl.stage.landscape.parts

import kotlin.random.Random
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.util.RandomUtil
import yo.lib.gl.stage.landscape.LandscapePart

/**
 * A part that something crosses now and then: after a random pause the subclass makes it
 * (doCreateItem, which places it and sets its speed in pixels per ms), coloured by the light at the
 * part's distance; the ticker moves it, and once it has left the land it is disposed and the next
 * pause begins.
 */
abstract class CrossingPart(path: String?, before: String?) : LandscapePart(path, before) {
    var item: DisplayObject? = null
        private set
    protected var vx = 0f
    protected var vy = 0f
    private var pauseMs = 0L
    private val margin: Float
        get() = 200f * vectorScale

    private val onTick = EventListener<Event> { tick(stageModel.ticker.deltaMs) }

    override fun doAttach() {
        pauseMs = RandomUtil.randomLong(0L, MAX_PAUSE_MS)
        stageModel.ticker.onTick.add(onTick)
    }

    override fun doDetach() {
        stageModel.ticker.onTick.remove(onTick)
        item?.dispose()
        item = null
    }

    private fun tick(dt: Long) {
        val dob = item
        if (dob == null) {
            pauseMs -= dt
            if (pauseMs > 0) return
            val created = doCreateItem()
            val ct = ColorTransformUtil.create()
            stageModel.findColorTransform(ct, myDistance)
            created.setColorTransform(ct)
            contentContainer.addChild(created)
            item = created
            return
        }
        dob.x += vx * dt
        dob.y += vy * dt
        if (dob.x < -margin || dob.x > landscape.land.width + margin || dob.y < -margin) {
            dob.dispose()
            item = null
            pauseMs = RandomUtil.randomLong(MIN_PAUSE_MS, MAX_PAUSE_MS)
        }
    }

    /** Puts the object just outside the land's left or right edge, at random, heading across at speed. */
    protected fun enterFromSide(dob: DisplayObject, y: Float, speed: Float) {
        val rightward = Random.nextBoolean()
        dob.x = if (rightward) -margin else landscape.land.width + margin
        dob.y = y
        vx = if (rightward) speed else -speed
        vy = 0f
    }

    protected abstract fun doCreateItem(): DisplayObject

    companion object {
        const val MIN_PAUSE_MS = 10000L
        const val MAX_PAUSE_MS = 60000L
    }
}
