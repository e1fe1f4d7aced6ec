package yo.lib.gl.town.vehicle

import rs.lib.gl.actor.Actor
import rs.lib.gl.actor.ActorEvent

/** A vehicle's state has changed to [state]. */
class VehicleStateChangeEvent(actor: Actor, val state: Int) : ActorEvent("stateChange", actor)
