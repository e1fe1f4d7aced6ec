/*
 * Holds look values in a map seeded with color 0xffffff and alpha 1f. Every set dispatches a
 * change event, even when the value is unchanged. The typed getters cast and unbox, so a missing
 * key or a value of another type throws.
 */
package shared.lib.gl.stage.scheme;

import java.util.HashMap;

import rs.lib.mp.event.Event;
import shared.lib.signal.Signal;

/** Named values of the UI's look (text colour, alpha, scale); a change is signalled. */
public class UiScheme {
    private final HashMap<String, Object> myValues = new HashMap<>();
    private final Signal<Event> myOnChange = new Signal<>();

    public UiScheme() {
        myValues.put("color", 0xffffff);
        myValues.put("alpha", 1f);
    }

    public Signal<Event> getOnChange() {
        return myOnChange;
    }

    public int getInt(String key) {
        return (Integer) myValues.get(key);
    }

    public float getFloat(String key) {
        return (Float) myValues.get(key);
    }

    public Object getValue(String key) {
        return myValues.get(key);
    }

    public void set(String key, Object value) {
        myValues.put(key, value);
        myOnChange.dispatch(new Event("change"));
    }

    public float getUiScale() {
        // Always returns 1, whatever the map holds.
        return 1f;
    }
}
