package app.main.stage.event

import android.view.KeyEvent
import app.main.App

/** Hands the characters typed on the main view to the landscape as special events (e.g. "q"). */
class EventBox(private val app: App) {
    init {
        app.view.isFocusable = true
        app.view.setOnKeyListener { _, _, e ->
            e.action == KeyEvent.ACTION_UP && e.unicodeChar != 0 &&
                app.yostage.landscape?.specialEvent(e.unicodeChar.toChar().toString()) == true
        }
    }

    fun dispose() {
        app.view.setOnKeyListener(null)
    }
}
