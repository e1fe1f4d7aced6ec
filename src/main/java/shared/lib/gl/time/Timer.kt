package shared.lib.gl.time

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import shared.lib.signal.Signal
import shared.lib.signal.TickEvent

/** Once started, sends a tick every `delay` ms on the main looper until stopped; getTime() is the time since the last start. */
class Timer(private val delay: Long) {
    val onTick = Signal<TickEvent>()
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L
    private var lastTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            onTick.dispatch(TickEvent(now - lastTime))
            lastTime = now
            handler.postDelayed(this, delay)
        }
    }

    fun getTime(): Long = SystemClock.uptimeMillis() - startTime

    fun start() {
        stop()
        startTime = SystemClock.uptimeMillis()
        lastTime = startTime
        handler.postDelayed(tick, delay)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    fun dispose() {
        stop()
        onTick.removeAll()
    }
}
