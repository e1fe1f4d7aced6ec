package rs.lib.mp.event;

/** Base of every engine event: a type and the object that sent it. */
public class Event {
    public String type;
    public Object target;

    public Event(String type) {
        this.type = type;
    }

    public Object getTarget() {
        return target;
    }
}
