/*
 * Builds the main screen's HUD and its controllers in a fixed order. It also ties the screen to
 * the main view's configuration signal while the screen lives.
 */
package app.stage.overlay

import app.main.App
import app.main.stage.InspectorFolderController

/** The main screen's HUD over the landscape, with every controller; a change of the main view's configuration reopens it. */
class MainStageScreen(app: App) : LandscapeStageScreen(app) {
    override fun createControllers() {
        // The hud has to exist first, because each controller's constructor adds its view to
        // screen.hud. The order of the following lines sets the drawing order, with later views
        // drawn on top.
        hud = Hud().also { addChild(it) }
        headerController = HeaderController(this)
        forecastPanelController = ForecastPanelController(this)
        timeBarController = TimeBarController(this)
        infoFlowController = InfoFlowController(this)
        inspectorFolderController = InspectorFolderController(this)
        timeIndicatorController = TimeIndicatorController(this)
        liveButtonController = LiveButtonController(this)
        precipitationChanceController = PrecipitationChanceController(this)
        restoreLandscapeViewButtonController = RestoreLandscapeViewButtonController(this)
        refreshSwitchController = RefreshSwitchController(this)
        alarmPromptController = AlarmPromptController(this)
        app.view.onConfigurationChange.add(recreateListener)
    }

    override fun doDispose() {
        // Removes the same listener that createControllers added, before the base disposal runs.
        app.view.onConfigurationChange.remove(recreateListener)
        super.doDispose()
    }
}
