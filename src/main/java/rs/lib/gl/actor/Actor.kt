package rs.lib.gl.actor

import rs.lib.mp.pixi.DisplayObjectContainer
import shared.lib.signal.Signal

/**
 * A display object that acts in a scene: it has a depth (worldZ, in pixels), a direction (1 faces
 * left, 2 right) and says when it is disposed. An autodispose actor is disposed by whoever
 * removes it from the scene.
 */
open class Actor : DisplayObjectContainer() {
    var worldZ = 0f
    open var direction = 1
    var autodispose = false
    val onDisposed = Signal<ActorEvent>()

    override fun doDispose() {
        onDisposed.dispatch(ActorEvent("disposed", this))
        super.doDispose()
    }
}
