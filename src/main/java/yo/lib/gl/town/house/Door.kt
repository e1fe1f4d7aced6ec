package yo.lib.gl.town.house

import engine.lib.display.geom.FloatPoint
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Texture
import rs.lib.mp.sound.SoundManager
import rs.lib.pixi.Sprite
import yo.lib.gl.town.man.Man

/**
 * The door of a room, the size of its window. A person who has walked to within [enterRadius] of
 * its enter point (street screen space) goes in: the door swings open to the controller's
 * maxAngle about its pivot axis (1 upright: drawn as the door narrowing), the person is gone, and
 * it swings shut. Time passes through tick().
 */
class Door(val room: Room) : DisplayObjectContainer() {
    var openSoundName: String? = null
    var closeSoundName: String? = null
    val enterScreenPoint = FloatPoint()
    var enterRadius = 0
    val controller = DoorController()
    private val panel = Sprite(Texture("door", room.window.width, room.window.height, 0x6b4a2b))
    private var man: Man? = null
    val isOpen: Boolean
        get() = controller.angle > 0f

    init {
        addChild(panel)
    }

    fun setEnterScreenPoint(p: FloatPoint) {
        enterScreenPoint.x = p.x
        enterScreenPoint.y = p.y
    }

    /** False when the person is not at the enter point or the door is busy with another. */
    fun enter(man: Man): Boolean {
        if (this.man != null || Math.hypot((man.screenX - enterScreenPoint.x).toDouble(), (man.screenY - enterScreenPoint.y).toDouble()) > enterRadius) return false
        this.man = man
        controller.targetAngle = controller.maxAngle
        SoundManager.play(openSoundName)
        return true
    }

    fun tick(dt: Long) {
        controller.tick(dt)
        val c = Math.cos(Math.toRadians(controller.angle.toDouble())).toFloat()
        if (controller.pivotAxis == 1) panel.scaleX = c else panel.scaleY = c
        val man = man ?: return
        if (controller.angle == controller.maxAngle) {
            man.dispose()
            this.man = null
            controller.targetAngle = 0f
            SoundManager.play(closeSoundName)
        }
    }
}

/** The door's swing: its angle in degrees moves toward the target at [speed] degrees per ms. */
class DoorController {
    var maxAngle = 90f
    var pivotAxis = 1
    var angle = 0f
    var targetAngle = 0f
    var speed = 0.2f

    fun tick(dt: Long) {
        angle = if (angle < targetAngle) minOf(targetAngle, angle + speed * dt) else maxOf(targetAngle, angle - speed * dt)
    }
}
