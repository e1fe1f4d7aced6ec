/*
 * An event whose target is set to the actor it carries.
 */
package rs.lib.gl.actor

import rs.lib.mp.event.Event

open class ActorEvent(type: String, val actor: Actor) : Event(type) {
    init {
        target = actor
    }
}
