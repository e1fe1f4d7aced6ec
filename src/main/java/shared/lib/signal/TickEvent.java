package shared.lib.signal;

import rs.lib.mp.event.Event;

/** Sent on each tick with the milliseconds since the previous one. */
public class TickEvent extends Event {
    public long deltaMs;

    public TickEvent(long deltaMs) {
        super("tick");
        this.deltaMs = deltaMs;
    }
}
