/*
 * Turns a lambda that takes a nullable value into an EventListener.
 */
package rs.core.base.event

import rs.lib.mp.event.EventListener

object EventListeners {
    fun <T> create(f: (T?) -> Unit): EventListener<T> = EventListener { f(it) }
}
