package yo.host.ui.landscape.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import shared.lib.signal.Signal
import yo.host.ui.landscape.model.LandscapeItem
import yo.host.ui.landscape.view.state.LandscapeCommand

/**
 * Asks the screen to open the sky eraser on a landscape (its action number is the request code)
 * and reports the landscape id that the sky eraser saved.
 */
class LandscapeEditController {
    val onCommand = Signal<LandscapeCommand>()
    val onLandscapeSaved = Signal<String>()

    fun edit(item: LandscapeItem) {
        onCommand.dispatch(LandscapeCommand(ACTION_EDIT, Uri.parse(item.id)))
    }

    fun openProperties(item: LandscapeItem) {
        onCommand.dispatch(LandscapeCommand(ACTION_PROPERTIES, Uri.parse(item.id)))
    }

    /** Consumes the sky eraser's results; the saved landscape's id comes back as the data URI. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != ACTION_EDIT && requestCode != ACTION_PROPERTIES) return false
        val id = data?.dataString
        if (resultCode == Activity.RESULT_OK && id != null) onLandscapeSaved.dispatch(id)
        return true
    }

    fun dispose() {
        onCommand.removeAll()
        onLandscapeSaved.removeAll()
    }

    companion object {
        const val ACTION_PROPERTIES = 5
        const val ACTION_EDIT = 7
    }
}
