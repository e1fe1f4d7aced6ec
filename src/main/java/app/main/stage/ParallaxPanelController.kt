package app.main.stage

import app.main.App
import shared.lib.gl.display.text.FontStyle
import shared.lib.view.text.TextField

/** In the stage's edit mode, a line over the stage with the landscape view's parallax settings. */
class ParallaxPanelController(private val app: App) {
    private val txt = TextField(FontStyle(12f))

    fun start() {
        val stage = app.view.stage
        val view = app.yostage.landscape?.view ?: return
        if (!stage.isEditMode) return
        txt.text = "parallax: focal length ${view.parallaxFocalLength}, distance to land ${view.parallaxDistanceToLand}"
        txt.y = 16f
        stage.addChild(txt)
    }

    fun dispose() = txt.dispose()
}
