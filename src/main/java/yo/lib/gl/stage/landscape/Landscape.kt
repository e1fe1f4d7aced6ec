package yo.lib.gl.stage.landscape

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.CompositeTask
import shared.lib.signal.DataEvent
import shared.lib.signal.Signal
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.stage.model.YoStageModelDelta

/**
 * A scene shown by the YoStage. init() builds the parts (doInit), runs their preload tasks and then
 * attaches them; play and pause go to doContentPlay(); the land is fitted to the stage's height.
 */
open class Landscape {
    lateinit var yoStage: YoStage
    lateinit var stageModel: YoStageModel
    lateinit var view: LandscapeView
    lateinit var info: LandscapeInfo
    val onResize = Signal<Event>()
    val land: LandPart
        get() = checkNotNull(view.land)
    var isDisposed = false
        private set
    var isPlay = false
        set(value) {
            if (field == value) return
            field = value
            doContentPlay(value)
        }

    private val onStageModelChange = EventListener<Event> { e ->
        view.rootPart.stageModelChange((e as DataEvent).data as YoStageModelDelta)
    }

    fun init(stage: YoStage) {
        yoStage = stage
        stageModel = stage.stageModel
        doInit()
        val preload = CompositeTask()
        view.rootPart.collectPreloadTasks(preload)
        preload.onFinishSignal.add(EventListener {
            if (preload.isSuccess && !isDisposed) {
                view.rootPart.attach()
                stageModel.onChange.add(onStageModelChange)
            }
        })
        preload.start()
    }

    /** Fits the land's height to the stage's and tells the listeners. */
    fun setSize(width: Float, height: Float) {
        val land = view.land
        if (land != null && land.height > 0f && height > 0f) {
            land.scale = height / land.height
            view.scale = land.scale
        }
        onResize.dispatch(Event("resize"))
    }

    /** Hands a tap at a stage point to the tappable parts, the top one first; true when one took it. */
    fun tap(x: Float, y: Float): Boolean = view.rootPart.handleTap(x, y)

    /** Hands a named event (e.g. a key) to the parts until one handles it. */
    fun specialEvent(event: String): Boolean = view.rootPart.specialEvent(event)

    fun dispose() {
        if (isDisposed) return
        isDisposed = true
        stageModel.onChange.remove(onStageModelChange)
        doDispose()
    }

    protected open fun doInit() {}

    protected open fun doContentPlay(isPlay: Boolean) {}

    protected open fun doDispose() {
        view.rootPart.dispose()
        view.dispose()
    }
}
