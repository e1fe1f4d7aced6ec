/*
 * A finish event whose target is the task; getTask casts it back.
 */
package rs.lib.mp.task;

import rs.lib.mp.event.Event;

public class TaskEvent extends Event {
    public TaskEvent(String type, Task<?> task) {
        super(type);
        target = task;
    }

    public Task<?> getTask() {
        return (Task<?>) target;
    }
}
