package app.main.stage.copyright

import app.stage.overlay.LandscapeStageScreen
import shared.lib.gl.display.text.FontStyle
import shared.lib.view.text.TextField

/** A line on the screen naming the author of the shown landscape's photo, when its manifest names one. */
class CopyrightBar(screen: LandscapeStageScreen) {
    private val txt = TextField(FontStyle(12f))

    init {
        val info = screen.yostage.landscape?.info
        if (info != null && info.hasManifest()) txt.text = info.manifest.defaultView.photoAuthor
        screen.addChild(txt)
    }
}
