/*
 * Shows the time between frames in debug builds. When debug is on, start() adds a text field to
 * the main view's stage, and the tick listener rewrites it on each tick.
 */
package app.main.view

import app.main.App
import core.lib.Engine
import core.lib.Platform
import rs.lib.mp.event.EventListener
import shared.lib.gl.display.text.FontStyle
import shared.lib.signal.TickEvent
import shared.lib.view.text.TextField

/** In debug, a line over the stage with the time between frames. */
class DebugPanelController(private val app: App) {
    private val txt = TextField(FontStyle(12f))
    /**
     * Each tick sets the text to that tick's deltaMs, e.g. "16 ms".
     */
    private val onTick = EventListener<TickEvent> { txt.text = "${it.deltaMs} ms" }

    fun start() {
        if (!Platform.isDebug) return
        app.view.stage.addChild(txt)
        Engine.getInstance().ticker.onTick.add(onTick)
    }

    fun dispose() {
        Engine.getInstance().ticker.onTick.remove(onTick)
        txt.dispose()
    }
}
