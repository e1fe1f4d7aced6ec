package yo.lib.model.weather

import kotlin.math.roundToInt
import shared.lib.units.UnitSystemManager

object WeatherUtil {
    /** The temperature in the current unit, rounded: "21°", or "21°C" with the unit; "?" when unknown. */
    @JvmStatic
    fun formatTemperature(weather: MomentWeather, withUnit: Boolean): String {
        val c = weather.temperature
        if (c.isNaN()) return "?"
        val us = UnitSystemManager.getInstance().id == UnitSystemManager.US
        val value = if (us) c * 9f / 5f + 32f else c
        return "${value.roundToInt()}°" + if (withUnit) (if (us) "F" else "C") else ""
    }
}
