/*
 * An Event of a given type that carries one untyped data payload.
 */
package shared.lib.signal;

import rs.lib.mp.event.Event;

public class DataEvent extends Event {
    public Object data;

    public DataEvent(String type, Object data) {
        super(type);
        this.data = data;
    }
}
