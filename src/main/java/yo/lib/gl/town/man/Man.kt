package yo.lib.gl.town.man

import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.town.street.StreetActor

/**
 * A person: the armature of its kind (drawn facing left), turned to its direction. In the street
 * it walks on at [speed] pixels per ms, or to the x given by walkTo, where it calls back.
 */
class Man(val kind: String, val body: DisplayObjectContainer) : StreetActor() {
    var speed = 0.04f
    private var targetX = Float.NaN
    private var onReach: (() -> Unit)? = null
    val isWalkingTo: Boolean
        get() = !targetX.isNaN()

    override var direction = 1
        set(value) {
            field = value
            body.scaleX = Math.abs(body.scaleX) * (if (value == 2) -1 else 1)
        }

    init {
        addChild(body)
    }

    fun walkTo(x: Float, onReach: () -> Unit) {
        targetX = x
        this.onReach = onReach
        direction = if (x < screenX) 1 else 2
    }

    fun tick(dt: Long) {
        val step = speed * dt
        if (isWalkingTo && Math.abs(targetX - screenX) <= step) {
            screenX = targetX
            targetX = Float.NaN
            onReach?.invoke()
            return
        }
        screenX += if (direction == 1) -step else step
    }
}
