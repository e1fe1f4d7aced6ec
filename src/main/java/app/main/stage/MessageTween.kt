package app.main.stage

import core.lib.Engine
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObjectContainer
import shared.lib.gl.display.text.FontStyle
import shared.lib.signal.Signal
import shared.lib.signal.TickEvent
import shared.lib.view.text.TextField

/**
 * A message's text in the container, centred on x with its foot at y. Over the duration it grows
 * from the min to the max scale and fades from its alpha to nothing; then it goes and onFinish is
 * sent. Time passes with the engine's ticker.
 */
class MessageTween(style: FontStyle, private val container: DisplayObjectContainer) {
    val onFinish = Signal<Event>()
    var x = 0f
    var y = 0f
    var color = 0xffffff
    var alpha = 1f
    var text = ""
    private val txt = TextField(style)
    private var mode = DEFAULT_MODE
    private var min = 1f
    private var max = 1f
    private var duration = 1000L
    private var elapsed = 0L

    private val onTick = object : EventListener<TickEvent> {
        override fun onEvent(e: TickEvent) {
            elapsed += e.deltaMs
            val t = minOf(1f, elapsed.toFloat() / duration)
            show(t)
            if (t >= 1f) {
                Engine.getInstance().ticker.onTick.remove(this)
                container.removeChild(txt)
                onFinish.dispatch(Event("finish"))
            }
        }
    }

    /** The one mode there is, DEFAULT_MODE: grow and fade. */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setMin(scale: Float) {
        min = scale
    }

    fun setMax(scale: Float) {
        max = scale
    }

    fun setDuration(ms: Long) {
        duration = ms
    }

    fun start() {
        txt.color = color
        txt.text = text
        elapsed = 0
        show(0f)
        container.addChild(txt)
        Engine.getInstance().ticker.onTick.add(onTick)
    }

    private fun show(t: Float) {
        txt.scale = min + (max - min) * t
        txt.alpha = alpha * (1f - t)
        txt.x = x - txt.width / 2f
        txt.y = y - txt.height
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
