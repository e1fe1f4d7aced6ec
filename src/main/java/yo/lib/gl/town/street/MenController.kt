package yo.lib.gl.town.street

import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.util.RandomUtil
import yo.lib.gl.town.house.Door
import yo.lib.gl.town.man.ClassicManFactory
import yo.lib.gl.town.man.Man

/**
 * The street's people: while fewer than the density allows, one comes in now and then at a street
 * end and walks across, or to a door of the street and in; those who leave the street are gone.
 */
class MenController(
    val street: Street,
    private val container: DisplayObjectContainer,
    private val projector: StreetProjector,
    val factory: ClassicManFactory,
    val densityController: MenDensityController
) {
    val men = ArrayList<Man>()

    fun tick(dt: Long) {
        if (men.size < MAX_MEN * densityController.density && Math.random() < dt / 3000.0) spawnMan()
        for (man in ArrayList(men)) {
            man.tick(dt)
            if (!man.isWalkingTo && (man.screenX < street.x1 || man.screenX > street.x2)) man.dispose()
        }
        street.doors.forEach { it.tick(dt) }
    }

    fun spawnMan(): Man {
        val man = factory.create(densityController.randomKind())
        val fromLeft = Math.random() < 0.5
        addMan(man, if (fromLeft) street.x1 else street.x2, projector.z(RandomUtil.randomFloat(street.y1, street.y2)))
        man.direction = if (fromLeft) 2 else 1
        if (street.doors.isNotEmpty() && Math.random() < 0.3) sendToDoor(man, RandomUtil.randomItem(street.doors))
        return man
    }

    fun addMan(man: Man, x: Float, z: Float) {
        man.projector = projector
        man.isZOrderUpdateEnabled = true
        container.addChild(man)
        man.setWorldPoint(x, z)
        men.add(man)
        man.onDisposed.add(EventListener { men.remove(man) })
    }

    /** The person walks along the lane of the door's enter point to it and goes in. */
    fun sendToDoor(man: Man, door: Door) {
        val p = door.enterScreenPoint
        man.setWorldPoint(man.screenX, projector.z(p.y))
        man.walkTo(p.x) { door.enter(man) }
    }

    fun dispose() {
        ArrayList(men).forEach { it.dispose() }
    }

    companion object {
        const val MAX_MEN = 6
    }
}
