package yo.lib.gl.stage.util

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.util.RandomUtil
import shared.lib.signal.DataEvent
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.stage.model.YoStageModelDelta

/**
 * Wind gusts while playing: every few seconds the stage model's wind becomes the weather's wind
 * times 0.6..1.4, sent as a weather change so that wind-driven parts follow. When play stops the
 * weather's wind comes back.
 */
class DynamicWindModel {
    lateinit var stageModel: YoStageModel
    var isPlay = false
        set(value) {
            if (field == value) return
            field = value
            if (value) start() else stop()
        }
    private var weatherSpeed = 0f
    private var gustMs = 0L
    private var isGusting = false

    private val onTick = EventListener<Event> {
        gustMs -= stageModel.ticker.deltaMs
        if (gustMs <= 0) {
            gustMs = RandomUtil.randomLong(2000L, 8000L)
            setWind(weatherSpeed * RandomUtil.randomFloat(0.6f, 1.4f))
        }
    }

    private val onChange = EventListener<Event> { e ->
        val delta = (e as DataEvent).data as YoStageModelDelta
        if (!isGusting && (delta.all || delta.weather)) weatherSpeed = stageModel.windSpeed2d
    }

    private fun start() {
        weatherSpeed = stageModel.windSpeed2d
        stageModel.onChange.add(onChange)
        stageModel.ticker.onTick.add(onTick)
    }

    private fun stop() {
        stageModel.ticker.onTick.remove(onTick)
        stageModel.onChange.remove(onChange)
        setWind(weatherSpeed)
    }

    private fun setWind(speed: Float) {
        isGusting = true
        stageModel.windSpeed2d = speed
        stageModel.apply(YoStageModelDelta().also { it.weather = true })
        isGusting = false
    }

    fun dispose() {
        isPlay = false
    }
}
