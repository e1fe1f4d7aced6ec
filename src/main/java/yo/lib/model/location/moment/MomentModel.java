package yo.lib.model.location.moment;

import java.util.Calendar;

import rs.lib.mp.event.Event;
import shared.lib.signal.DataEvent;
import shared.lib.signal.Signal;
import yo.lib.model.weather.MomentWeather;

/** The moment shown for the location: its local date and time, and its weather. */
public class MomentModel {
    public final Signal<Event> onChange = new Signal<>();
    public final MomentWeather weather = new MomentWeather();
    /** The location's local date and time. */
    public final Calendar localTime = Calendar.getInstance();

    /** The local hour with its fraction, e.g. 13.5 at half past one. */
    public float getLocalRealHour() {
        return localTime.get(Calendar.HOUR_OF_DAY) + localTime.get(Calendar.MINUTE) / 60f;
    }

    /** Sends the change to the listeners, as a DataEvent holding the delta. */
    public void apply(MomentModelDelta delta) {
        onChange.dispatch(new DataEvent("change", delta));
    }
}
