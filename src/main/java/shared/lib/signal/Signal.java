/*
 * Holds an ordered list of listeners without duplicates and calls each one with the dispatched
 * value; a second list marks one-shot listeners, and remove and removeAll clear both.
 */
package shared.lib.signal;

import java.util.ArrayList;

import rs.lib.mp.event.EventListener;

/** Listeners called in the order they were added; addOnce listeners are removed before their call. */
public class Signal<T> {
    private final ArrayList<EventListener<? super T>> listeners = new ArrayList<>();
    private final ArrayList<EventListener<? super T>> once = new ArrayList<>();

    public void add(EventListener<? super T> listener) {
        // A listener already present is not added again, so adding it twice still gives one call
        // per dispatch.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnce(EventListener<? super T> listener) {
        add(listener);
        once.add(listener);
    }

    public void remove(EventListener<? super T> listener) {
        listeners.remove(listener);
        once.remove(listener);
    }

    public void removeAll() {
        listeners.clear();
        once.clear();
    }

    public boolean has(EventListener<? super T> listener) {
        return listeners.contains(listener);
    }

    public void dispatch(T value) {
        // Loops over a copy, so listeners may change the lists mid-dispatch; one removed earlier
        // in this pass is skipped.
        for (EventListener<? super T> listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) continue;
            // Removing before the call means a one-shot listener that adds itself again stays
            // registered.
            if (once.remove(listener)) listeners.remove(listener);
            listener.onEvent(value);
        }
    }
}
