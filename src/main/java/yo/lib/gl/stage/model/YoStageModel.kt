package yo.lib.gl.stage.model

import java.util.Calendar
import rs.lib.mp.Ticker
import rs.lib.mp.event.Event
import shared.lib.signal.DataEvent
import shared.lib.signal.Signal
import yo.lib.model.location.moment.MomentModel

/**
 * What the landscape shows: the moment (local time and weather), its day and light, and the wind;
 * time passes through the ticker. A change is sent on [onChange] as a DataEvent of a
 * [YoStageModelDelta].
 */
class YoStageModel(val ticker: Ticker, val moment: MomentModel = MomentModel()) {
    val onChange = Signal<Event>()
    val day = Day()
    val light = Light()
    /** The wind along the screen in m/s; positive blows to the right. */
    var windSpeed2d = 0f
    /** The folder in assets that holds the clips shared by landscapes. */
    var clipDir = "landscape/share"

    fun apply(delta: YoStageModelDelta) {
        onChange.dispatch(DataEvent("change", delta))
    }

    /**
     * The colour transform for an object at [distance] meters: darkened by the light ("ground"),
     * or left bright for a light source ("light"); both fade toward the sky with distance.
     */
    @JvmOverloads
    fun findColorTransform(ct: FloatArray, distance: Float, layer: String = "ground") {
        val lit = if (layer == "light") 1f else light.brightness
        val haze = if (distance.isNaN()) 0f else minOf(0.5f, distance / 10000f)
        val sky = if (light.isDarkForHuman) 0.1f else 0.8f
        for (i in 0..2) {
            // Blue stays a little stronger at night.
            val mul = if (i == 2) minOf(1f, lit * 1.2f) else lit
            ct[i] = mul * (1 - haze)
            ct[i + 4] = sky * haze
        }
        ct[3] = 1f
        ct[7] = 0f
    }

    inner class Day {
        /** Notable date 1 is Halloween, 31 October. */
        fun isNotableDate(id: Int): Boolean {
            val time = moment.localTime
            return id == 1 && time.get(Calendar.MONTH) == Calendar.OCTOBER && time.get(Calendar.DAY_OF_MONTH) == 31
        }
    }

    inner class Light {
        /** 1 by day, 0.3 by night, in between at dawn (5 to 7) and dusk (19 to 21). */
        val brightness: Float
            get() {
                val h = moment.getLocalRealHour()
                return when {
                    h < 5f || h >= 21f -> 0.3f
                    h < 7f -> 0.3f + 0.35f * (h - 5f)
                    h >= 19f -> 1f - 0.35f * (h - 19f)
                    else -> 1f
                }
            }

        val isDarkForHuman: Boolean
            get() = brightness < 0.5f
    }
}
