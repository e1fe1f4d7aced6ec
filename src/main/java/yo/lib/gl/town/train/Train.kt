package yo.lib.gl.town.train

import rs.lib.gl.actor.Actor
import rs.lib.gl.actor.ActorEvent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.util.RandomUtil
import shared.lib.signal.DataEvent
import shared.lib.signal.Signal
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModelDelta
import yo.lib.gl.town.vehicle.VehicleStateChangeEvent

/**
 * A train on the track: [x] is its head, the vans are attached behind it. It moves every tick in
 * its direction (1 leftwards, 2 rightwards) at [vx] pixels per ms, which follows [preferredVx]. With
 * a [preciseStopX] it brakes to stop exactly there ([STATE_STOPPED]) until start(); a goods train
 * starts again by itself after a pause. Once its tail has left the land it goes ([STATE_GONE]) and
 * disposes itself.
 */
open class Train(val landscapeView: LandscapeView, val type: String) : Actor() {
    val stageModel = landscapeView.landscape.stageModel
    val onStateChange = Signal<ActorEvent>()
    val vans = ArrayList<Van>()
    var vx = 0f
    var preferredVx = 0f
    var preciseStopX = Float.NaN
    var state = STATE_MOVING
        private set
    val isStopped: Boolean
        get() = state == STATE_STOPPED
    /** From head to tail. */
    var length = 0f
        private set
    private var boostMs = 0L
    private var pauseMs = 0L

    private val onTick = EventListener<Event> { tick(stageModel.ticker.deltaMs) }

    private val onStageModelChange = EventListener<Event> { e ->
        val delta = (e as DataEvent).data as YoStageModelDelta
        if (delta.all || delta.light) vans.forEach { it.updateLight() }
    }

    init {
        stageModel.ticker.onTick.add(onTick)
        stageModel.onChange.add(onStageModelChange)
    }

    fun attachVan(van: Van) {
        van.offsetX = length
        length += van.attachX
        vans.add(van)
        addChild(van.content)
        van.tick(0)
        van.updateLight()
    }

    /** Sets a stopped train going again; a moving one goes on as it is. */
    fun start() {
        if (state != STATE_STOPPED) return
        preciseStopX = Float.NaN
        setState(STATE_MOVING)
    }

    /** Lets off a stream of steam: for [durationMs] the train gathers speed three times as fast. */
    fun releaseBoostStream(durationMs: Long) {
        boostMs = durationMs
    }

    fun tick(dt: Long) {
        if (state == STATE_STOPPED) {
            if (type == "goods") {
                pauseMs -= dt
                if (pauseMs < 0) start()
            }
        } else move(dt)
        vans.forEach { it.tick(dt) }
    }

    private fun move(dt: Long) {
        val sign = if (direction == 1) -1f else 1f
        var a = preferredVx / ACCELERATION_MS
        if (boostMs > 0) {
            boostMs -= dt
            a *= 3
        }
        vx = if (vx < preferredVx) minOf(preferredVx, vx + a * dt) else maxOf(preferredVx, vx - a * dt)
        val stopX = preciseStopX
        if (!stopX.isNaN()) {
            val d = (stopX - x) * sign
            // The speed from which braking at `a` ends right at the stop.
            vx = minOf(vx, Math.sqrt(2.0 * a * maxOf(0f, d)).toFloat())
            if (d <= vx * dt) {
                x = stopX
                vx = 0f
                pauseMs = RandomUtil.randomLong(3000L, 8000L)
                setState(STATE_STOPPED)
                return
            }
        }
        x += sign * vx * dt
        val landWidth = landscapeView.landscape.land.width
        if (if (direction == 1) x + length < 0f else x - length > landWidth) {
            setState(STATE_GONE)
            dispose()
        }
    }

    private fun setState(value: Int) {
        state = value
        onStateChange.dispatch(VehicleStateChangeEvent(this, value))
    }

    override fun doDispose() {
        stageModel.ticker.onTick.remove(onTick)
        stageModel.onChange.remove(onStageModelChange)
        super.doDispose()
    }

    companion object {
        const val STATE_MOVING = 1
        const val STATE_GONE = 2
        const val STATE_STOPPED = 3
        /** The time to reach the preferred speed from rest, and to brake from it. */
        const val ACCELERATION_MS = 5000f
    }
}
