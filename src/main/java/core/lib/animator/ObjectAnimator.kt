package core.lib.animator

import core.lib.Engine
import rs.lib.mp.event.EventListener
import shared.lib.signal.TickEvent

/**
 * Moves a named float property of its target (its get/set methods) from the value it has at
 * start() to the last of the float values, evenly over the duration, on the engine's ticker.
 * Listeners hear the end when the value is reached; a cancelled animation stops where it is.
 */
class ObjectAnimator private constructor(private val target: Any, property: String) {
    private val getter = target.javaClass.getMethod("get" + property.replaceFirstChar { it.uppercase() })
    private val setter = target.javaClass.getMethod("set" + property.replaceFirstChar { it.uppercase() }, Float::class.java)
    private val listeners = ArrayList<AnimatorListener>()
    private var duration = 300L
    private var from = 0f
    private var to = 0f
    private var elapsed = 0L
    private var running = false

    private val onTick = EventListener<TickEvent> { e ->
        elapsed += e.deltaMs
        val t = if (duration > 0) minOf(1f, elapsed.toFloat() / duration) else 1f
        setter.invoke(target, from + (to - from) * t)
        if (t >= 1f) {
            stop()
            listeners.toList().forEach { it.onAnimationEnd(AnimatorEvent(this)) }
        }
    }

    fun setDuration(ms: Long) {
        duration = ms
    }

    fun setFloatValues(vararg values: Float) {
        to = values.last()
    }

    fun start() {
        from = getter.invoke(target) as Float
        elapsed = 0
        running = true
        Engine.getInstance().ticker.onTick.add(onTick)
    }

    fun cancel() = stop()

    fun isRunning(): Boolean = running

    fun addListener(listener: AnimatorListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AnimatorListener) {
        listeners.remove(listener)
    }

    private fun stop() {
        running = false
        Engine.getInstance().ticker.onTick.remove(onTick)
    }

    companion object {
        @JvmStatic
        fun ofFloat(target: Any, property: String) = ObjectAnimator(target, property)
    }
}

class AnimatorEvent(val animator: ObjectAnimator)

open class AnimatorListener {
    open fun onAnimationEnd(event: AnimatorEvent?) {}
}
