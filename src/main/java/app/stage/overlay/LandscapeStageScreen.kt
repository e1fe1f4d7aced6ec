package app.stage.overlay

import app.main.App
import app.main.stage.InspectorFolderController
import app.main.stage.MessageTween
import app.main.stage.ParallaxPanelController
import app.main.stage.StageTouchController
import app.main.stage.copyright.CopyrightBar
import app.main.stage.event.EventBox
import app.main.stage.game.Game
import app.main.view.DebugPanelController
import core.lib.Engine
import core.lib.Platform
import core.lib.animator.AnimatorEvent
import core.lib.animator.AnimatorListener
import core.lib.animator.ObjectAnimator
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Skin
import core.lib.shape.DarkGlass
import rs.lib.gl.display.GlContainer
import rs.lib.gl.display.GlHelper
import rs.lib.gl.hud.ConflictReadout
import yo.activity.MainFragment
import yo.host.config.device.HostCheck
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.landscape.Landscape
import kotlin.math.max
import kotlin.math.min

/**
 * View at landscape stage, contains hud and time bar.
 */
abstract class LandscapeStageScreen(val app: App) : GlContainer() {
    protected lateinit var timeBarContainer: Skin
    private var yAnimator: ObjectAnimator? = null

    /**
     * Starts as NaN so the first animateHudY call always counts as a change, since NaN never
     * equals any y.
     */
    private var hudY = Float.NaN
    /**
     * The transition phase recorded when an inspector transition began; setTransitionPhase
     * measures progress from it.
     */
    private var startPhase = 0f
    private var inspectorAnimating = false
    /**
     * The folder phase at the start of the transition: 0 or 1 from the open state, or the current
     * phase when a transition was already running.
     */
    private var inspectorStartValue = 0f
    /**
     * The landscape whose onResize currently holds landscapeResizeListener, kept so the listener
     * can be removed when the landscape changes or on dispose.
     */
    private var landscape: Landscape? = null
    lateinit var hudReadConflict: ConflictReadout
        private set
    private var stageMode: Int = 0


    lateinit var yostage: YoStage
    lateinit var hud: Hud
        protected set
    @JvmField
    var progress = 0f
    lateinit var stageTouchController: StageTouchController
        private set
    lateinit var headerController: HeaderController
        protected set
    lateinit var forecastPanelController: ForecastPanelController
        protected set
    lateinit var timeBarController: TimeBarController
        protected set
    lateinit var infoFlowController: InfoFlowController
        protected set
    lateinit var inspectorFolderController: InspectorFolderController
        protected set
    lateinit var timeIndicatorController: TimeIndicatorController
        protected set
    lateinit var liveButtonController: LiveButtonController
        protected set
    lateinit var precipitationChanceController: PrecipitationChanceController
        protected set
    lateinit var restoreLandscapeViewButtonController: RestoreLandscapeViewButtonController
        protected set
    lateinit var debugPanelController: DebugPanelController
        protected set
    lateinit var parallaxPanelController: ParallaxPanelController
        protected set
    lateinit var refreshSwitchController: RefreshSwitchController
        protected set
    lateinit var alarmPromptController: AlarmPromptController
        protected set
    var auxController: AuxController? = null
        protected set
    protected var stateController: StateController? = null
    lateinit var eventBox: EventBox
    protected lateinit var copyrightBar: CopyrightBar
    @JvmField
    protected val darkGlass: DarkGlass = DarkGlass()
    /**
     * One animator serves every dark glass fade, so starting a new fade retargets it rather than
     * running a second one.
     */
    private val alphaAnimator = ObjectAnimator.ofFloat(darkGlass, "alpha")
    /**
     * The end listener of the latest fade-out, remembered so a later fade can detach it before it
     * removes the glass.
     */
    private var fadeOutListener: AnimatorListener? = null
    @JvmField
    protected var game: Game? = null

    init {
        darkGlass.setColor(0)
    }

    /**
     * Moves the resize listener from the old landscape to the new one, then recomputes the
     * conflict level even when the landscape is unchanged.
     */
    private val landscapeChangeListener = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            var currentLandscape = yostage.landscape
            if (landscape != currentLandscape) {
                landscape?.let {
                    it.onResize?.remove(landscapeResizeListener)
                }
                landscape = currentLandscape
                currentLandscape.onResize.add(landscapeResizeListener)
            }
            updateHudConflict()
        }
    }

    private val landscapeResizeListener = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            updateHudConflict()
        }
    }

    /**
     * The work is posted to the main thread, and disposal is checked when the post runs, because
     * the screen may be disposed between posting and running.
     */
    protected val recreateListener = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            Engine.getInstance().mainThread.post {
                if (!this@LandscapeStageScreen.isDisposed) openMainFragment()
            }
        }
    }

    /**
     * yostage must be set before this runs. createControllers must assign the lateinit controllers
     * that setStageMode, restoreInteractive and disposal read, or they throw when accessed.
     */
    fun init() {
        stageTouchController = StageTouchController(app, stage)
        stageTouchController.start()
        copyrightBar = CopyrightBar(this)
        eventBox = EventBox(app)
        hudReadConflict = ConflictReadout()
        yostage.onLandscapeChange.add(landscapeChangeListener)
        val landscape = yostage.landscape
        if (landscape != null) {
            landscape.onResize.add(landscapeResizeListener)
            this.landscape = landscape
        }
        createControllers()
        debugPanelController = DebugPanelController(app)
        debugPanelController.start()
        parallaxPanelController = ParallaxPanelController(app)
        parallaxPanelController.start()
        getThreadController().getMainQueue().start()
    }

    /**
     * If a transition was running, a phase exactly at 0 or 1 is finished normally and any other
     * phase snaps to the nearer end, for example 0.7 snaps to true and 0.3 to false.
     */
    fun restoreInteractive() {
        if (inspectorAnimating) {
            inspectorAnimating = false
            val phase = inspectorFolderController.getPhase()
            if (phase == 0f || phase == 1f) {
                inspectorFolderController.finishTransition()
            } else {
                inspectorFolderController.snapTo(phase > .5f)
            }
        }
        forecastPanelController.getInteractiveView().setInteractive(true)
        timeBarController.getInteractiveView().setInteractive(true)
    }

    /**
     * Sets the level to -1 when the view manifest has no conflict level (-1) or there is no land.
     * Example: height 800, land.scale 2, land.height 300, level 100 and vectorScale 1.5 give 800 +
     * 2 * (-300 + 150) = 500.
     */
    open fun updateHudConflict() {
        val landscape = yostage.landscape
        val manifest = landscape.info.manifest
        val viewManifest = manifest.getDefaultView()
        val level = viewManifest.hudConflictLevel
        var value = -1
        if (level != -1) {
            val view = landscape.view
            val land = view.land
            if (land != null) {
                value = (this.height + land.scale * (-land.height + level * view.vectorScale)).toInt()
            }
        }
        hudReadConflict.setLevel(value)
    }

    override fun doBeforeChildrenDispose() {
        // The fade is cancelled first so no pending end listener acts on the glass after it is
        // disposed.
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel()
        }
        darkGlass.dispose()
        // init() may never have run, which leaves the listeners, the event box and the controllers
        // unset.
        if (!::stageTouchController.isInitialized) return
        yostage.onLandscapeChange.remove(landscapeChangeListener)
        landscape?.onResize?.remove(landscapeResizeListener)
        landscape = null
        eventBox.dispose()

        debugPanelController.dispose()
        parallaxPanelController.dispose()
        refreshSwitchController.dispose()
    }

    override fun doDispose() {
        // The touch controller is released here, after children were handled in
        // doBeforeChildrenDispose, and only if init assigned it.
        if (::stageTouchController.isInitialized) {
            stageTouchController.dispose()
        }
        super.doDispose()
    }

    /**
     * Throws IllegalStateException if no game was added. The game field keeps its reference after
     * removal.
     */
    fun removeGame() {
        val g = checkNotNull(game)
        removeChild(g)
        this.invalidate()
    }

    /**
     * The message starts horizontally centred at the bottom edge. The style set must hold a Float
     * under "alpha" and an Int under "color", or the casts throw. When the tween ends, the dark
     * glass fades to alpha 0 over 1600 ms and is then detached.
     */
    open fun showMessage(message: String) {
        val view = app.view
        val dom = view.getDom()
        val styleSet = dom.getStyleSet()
        val style = styleSet.getDefaultStyle()

        val tween = MessageTween(style, this)
        tween.x = this.width / 2f
        tween.y = this.height.toFloat()
        tween.setMode(MessageTween.DEFAULT_MODE)
        tween.text = message

        tween.setMin(1.2f)
        tween.setMax(2.4f)
        tween.setDuration(4000L)
        val alpha = styleSet.getValue("alpha") as Float
        val color = styleSet.getValue("color") as Int
        tween.color = color
        tween.alpha = alpha
        tween.onFinish.add(object : EventListener<Event> {
            override fun onEvent(event: Event?) {
                if (!isDisposed) {
                    animateDarkGlass(false, 1600L, 0.0f)
                }
            }
        })
        tween.start()
    }

    protected open fun openMainFragment() {
        val fragment = app.getFragment()
        (fragment as MainFragment).showMain()
    }

    /**
     * apply() runs after the child is added and the container invalidated.
     */
    fun addGame(game: Game) {
        this.addChild(game)
        this.game = game
        this.invalidate()
        apply()
    }

    fun getStageMode(): Int = stageMode

    /**
     * Does nothing when the mode is unchanged. Otherwise it refreshes each mode-dependent
     * controller, so it needs createControllers to have run.
     */
    fun setStageMode(mode: Int) {
        if (stageMode == mode) return
        stageMode = mode
        invalidate()
        liveButtonController.update()
        timeIndicatorController.update()
        inspectorFolderController.update()
        restoreLandscapeViewButtonController.update()
        precipitationChanceController.update()
        infoFlowController.update()
    }

    /**
     * The first call creates the 250 ms animator and puts the HUD at y at once. Later calls cancel
     * any running animation and animate from the current position to the new y. Repeating the same
     * y does nothing.
     */
    protected fun animateHudY(y: Float) {
        if (hudY != y) {
            hudY = y
            var animator = yAnimator
            if (animator == null) {
                animator = checkNotNull(ObjectAnimator.ofFloat(hud, "y"))
                animator.setDuration(250)
                yAnimator = animator
                hud.y = y
            }
            animator.setFloatValues(y)
            if (animator.isRunning()) {
                animator.cancel()
            }
            animator.start()
        }
    }

    open fun setDarkGlassInteractive(value:Boolean) {
        darkGlass.setInteractive(value)
    }

    /**
     * Adds the glass above the HUD when value is true and removes it when false, at alpha 0.5.
     */
    open fun showDarkGlass(value:Boolean) {
        addDarkGlassAt(value, PLACE_AFTER_HUD)
    }

    open fun fadeDarkGlass(value:Boolean) {
        // Fading in takes 800 ms and fading out takes 1600 ms, both toward alpha 0.4.
        animateDarkGlass(value, if (value) 800L else 1600L, .4f)
    }

    open fun addDarkGlassAt(value:Boolean, placePart:Int) {
        val children = children
        // PLACE_AFTER_HUD inserts just above the HUD in child order. Any other code takes the
        // HUD's own index, which puts the glass below it.
        var i = if (placePart == PLACE_AFTER_HUD) children.indexOf(hud) + 1 else children.indexOf(hud)
        GlHelper.addAt(this, darkGlass, value, i)
        // Alpha resets to 0.5 on every call, removal included.
        darkGlass.alpha = .5f
        invalidate()

    }

    open fun animateDarkGlass(value:Boolean, duration:Long, alpha:Float) {
        alphaAnimator.setDuration(duration)
        // A fade-in attaches the glass below the HUD at alpha 0 only when it is detached. When it
        // is already shown, the fade starts from its current alpha.
        if (value && darkGlass.parent == null) {
            addDarkGlassAt(true, PLACE_BEFORE_HUD)
            darkGlass.alpha = 0f
        }

        // A fade-out that has not ended yet no longer detaches the glass when this animation ends.
        fadeOutListener?.let { alphaAnimator.removeListener(it) }
        // A fade-out registers a one-shot end listener that removes itself and then detaches the
        // glass.
        if (!value) {
            val listener = object : AnimatorListener() {
                override fun onAnimationEnd(event: AnimatorEvent?) {
                    super.onAnimationEnd(event)
                    alphaAnimator.removeListener(this)
                    showDarkGlass(false)
                }
            }
            fadeOutListener = listener
            alphaAnimator.addListener(listener)
        }
        alphaAnimator.setFloatValues(alpha)
        alphaAnimator.start()
    }

    /**
     * The inspector folder follows the same phase offset. Example: start value 0, startPhase 0.2
     * and phase 0.5 give 0.3. A start value of 1 gives 1.3, which is clamped to 1.
     */
    open fun setTransitionPhase(phase: Float) {
        val timeBar = timeBarController.view
        timeBar.getCursor().alphaPhase = phase
        if (inspectorAnimating) {
            val v:Float = min(1f, max(0f, inspectorStartValue + phase - startPhase))
            inspectorFolderController.setPhase(v)
        }
    }

    fun beginInspectorTransition(phase: Float, show: Boolean) {
        val stage = checkNotNull(stage)
        startPhase = phase
        // The inspector animates only when it is not blocked by debug builds outside edit mode,
        // the folder is mid-transition or the device is allowed, and the open state differs from
        // show.
        inspectorAnimating = !(Platform.isDebug && !stage.isEditMode()) && (inspectorFolderController.isInTransition() || HostCheck.isDeviceAllowed()) && inspectorFolderController.view.isOpen() != show
        if (inspectorAnimating) {
            // When hiding, the temperature indicator stops being expandable.
            if (!show) inspectorFolderController.temperatureIndicator.setExpandable(false)
            inspectorStartValue = if(inspectorFolderController.view.isOpen()) 1f else 0f
            if (inspectorFolderController.isInTransition()) {
                inspectorStartValue = inspectorFolderController.getPhase()
            }
            inspectorFolderController.startTransition(show)
        }
        // Both panels are disabled even when no inspector animation starts. restoreInteractive
        // turns them back on.
        forecastPanelController.getInteractiveView().setInteractive(false)
        timeBarController.getInteractiveView().setInteractive(false)
    }

    protected abstract fun createControllers()

    companion object {
        // Placement codes read by addDarkGlassAt.
        private var PLACE_AFTER_HUD = 1
        private var PLACE_BEFORE_HUD = 2
    }

}
