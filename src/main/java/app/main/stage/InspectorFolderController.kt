package app.main.stage

import app.stage.overlay.HudController
import app.stage.overlay.LandscapeStageScreen
import core.lib.animator.AnimatorEvent
import core.lib.animator.AnimatorListener
import core.lib.animator.ObjectAnimator
import rs.lib.gl.display.GlContainer
import shared.lib.gl.display.text.FontStyle
import yo.lib.gl.ui.TemperatureIndicator

/**
 * The inspector folder: it holds the temperature indicator of the landscape's moment, and opens
 * and closes through a phase from 0 (closed) to 1 (open). A transition moves the phase; snapping
 * animates it to an end, where the transition finishes.
 */
class InspectorFolderController(screen: LandscapeStageScreen) : HudController<InspectorFolderController.Folder>(screen, Folder()) {
    val temperatureIndicator = TemperatureIndicator(screen.yostage.stageModel.moment)
    private var inTransition = false
    private val animator = ObjectAnimator.ofFloat(this, "phase")

    init {
        temperatureIndicator.fontStyle = FontStyle(32f)
        temperatureIndicator.setSize(96f, 48f)
        view.addChild(temperatureIndicator)
        animator.addListener(object : AnimatorListener() {
            override fun onAnimationEnd(event: AnimatorEvent?) = finishTransition()
        })
    }

    fun getPhase(): Float = view.phase

    fun setPhase(phase: Float) {
        view.phase = phase
    }

    fun isInTransition(): Boolean = inTransition

    fun startTransition(show: Boolean) {
        animator.cancel()
        inTransition = true
    }

    /** The folder is open when the transition ends at phase 1. */
    fun finishTransition() {
        animator.cancel()
        inTransition = false
        view.open = view.phase == 1f
    }

    fun snapTo(open: Boolean) {
        animator.setFloatValues(if (open) 1f else 0f)
        animator.start()
    }

    /** The folder's body shows as much as the phase says, from none when closed to all when open. */
    class Folder : GlContainer() {
        val body = GlContainer().also { addChild(it) }
        var open = false

        var phase = 0f
            set(value) {
                field = value
                body.alpha = value
                body.isVisible = value > 0f
            }

        fun isOpen(): Boolean = open
    }
}
