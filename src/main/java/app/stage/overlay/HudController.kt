/*
 * Declares the base class for HUD controllers, the controllers whose views are empty containers,
 * and the time bar controller with its bar. Each controller adds its view to the screen's hud when
 * it is built, and update() sets that view's visibility from the stage mode.
 */
package app.stage.overlay

import rs.lib.gl.display.GlContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * Owns one view of the screen's HUD. update() applies the screen's stage mode to it: the view shows
 * in the normal mode only.
 */
open class HudController<V : DisplayObjectContainer>(protected val screen: LandscapeStageScreen, val view: V) {
    /**
     * The screen's hud must already be set when any controller is built. Views added later draw
     * over earlier ones, because the main view draws children in list order.
     */
    init {
        screen.hud.addChild(view)
    }

    fun getInteractiveView(): DisplayObject = view

    open fun update() {
        // Only mode 0 shows the view; every other mode hides it.
        view.isVisible = screen.getStageMode() == MODE_NORMAL
    }

    fun dispose() = view.dispose()

    companion object {
        const val MODE_NORMAL = 0
    }
}

/**
 * Each plain controller below owns only an empty GlContainer.
 */
class HeaderController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class ForecastPanelController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class InfoFlowController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class TimeIndicatorController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class LiveButtonController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class PrecipitationChanceController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class RestoreLandscapeViewButtonController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class RefreshSwitchController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class AlarmPromptController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class AuxController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class StateController(screen: LandscapeStageScreen) : HudController<GlContainer>(screen, GlContainer())

class TimeBarController(screen: LandscapeStageScreen) : HudController<TimeBar>(screen, TimeBar())

/** The time bar; its cursor fades out as the transition phase goes from 0 to 1. */
class TimeBar : GlContainer() {
    private val cursor = Cursor().also { addChild(it) }

    fun getCursor(): Cursor = cursor

    /**
     * The cursor's alpha follows its alphaPhase: 0.25 gives 0.75. Values are not clamped, so 1.5
     * gives -0.5.
     */
    class Cursor : DisplayObject() {
        var alphaPhase = 0f
            set(value) {
                field = value
                alpha = 1f - value
            }
    }
}
