package app.station

import rs.lib.util.RandomUtil
import yo.lib.gl.town.man.Man
import yo.lib.gl.town.street.StreetLife
import yo.lib.gl.town.street.StreetProjector
import yo.lib.gl.town.train.Carriage
import yo.lib.gl.town.train.PassengerTrain

/**
 * The station's street life. At a stopped passenger train some passengers get off into the street
 * and the people waiting walk to the carriages and board; when the last of them has boarded, the
 * train goes.
 */
class StationStreetLife(path: String) : StreetLife(path) {
    private val waiting = ArrayList<Man>()

    override fun doInit() {
        // The street's ground: depth 790 is seen at scale 1 at y 1161, the pumpkins' line.
        projector = StreetProjector(790f * vectorScale, 1061f * vectorScale, 100f * vectorScale)
    }

    /** One to three people come to wait for the train somewhere along the street. */
    fun prepareForPassengerTrain() {
        val street = roads[0]
        repeat(RandomUtil.randomInt(1, 4)) {
            val man = menController.spawnMan()
            man.screenX = RandomUtil.randomFloat(street.x1, street.x2)
            waiting.add(man)
        }
    }

    fun servePassengerTrain(train: PassengerTrain) {
        val street = roads[0]
        val carriages = train.vans.filterIsInstance<Carriage>()
        for (carriage in carriages) {
            for (passenger in carriage.container.children.filterIsInstance<Man>()) {
                if (Math.random() < 0.5) continue
                val p = floatArrayOf(0f, 0f)
                passenger.localToGlobal(p)
                contentContainer.globalToLocal(p)
                menController.addMan(passenger, p[0].coerceIn(street.x1, street.x2), passenger.worldZ.takeIf { it > 0f } ?: checkNotNull(projector).z(street.y2))
                passenger.direction = if (Math.random() < 0.5) 1 else 2
            }
        }
        val boarders = ArrayList(waiting)
        waiting.clear()
        boarders.removeAll { it.isDisposed }
        if (boarders.isEmpty() || carriages.isEmpty()) {
            train.start()
            return
        }
        for (man in boarders) {
            val carriage = RandomUtil.randomItem(carriages)
            val p = floatArrayOf(carriage.attachX / 2, 0f)
            carriage.content.localToGlobal(p)
            contentContainer.globalToLocal(p)
            man.walkTo(p[0].coerceIn(street.x1, street.x2)) {
                man.dispose()
                boarders.remove(man)
                if (boarders.isEmpty()) train.start()
            }
        }
    }
}
