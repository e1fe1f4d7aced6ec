package shared.lib.units

import rs.lib.mp.event.Event
import shared.lib.signal.Signal

/** The units the app shows values in, metric or US; a change is sent on onChange. */
class UnitSystemManager {
    @JvmField
    val onChange = Signal<Event>()

    var id = METRIC
        set(value) {
            if (field == value) return
            field = value
            onChange.dispatch(Event("change"))
        }

    companion object {
        const val METRIC = "metric"
        const val US = "us"
        private val instance = UnitSystemManager()

        @JvmStatic
        fun getInstance(): UnitSystemManager = instance
    }
}
