/*
 * Builds a house part with three rooms and an openable door, plus two tappable static objects that
 * control the station's trains. doAddRooms creates the rooms through the house's room factory and
 * hangs the door on the third room. doInit adds the "cock" and "scissors" parts, and their tap
 * listeners reach the landscape's trainsPart. Both trigger methods cast landscape to
 * StationLandscape, so a tap fails with ClassCastException if this part sits in any other
 * landscape.
 */
package app.station

import engine.lib.display.geom.FloatPoint
import engine.lib.display.geom.FloatRect
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.town.house.Door
import yo.lib.gl.town.house.SimpleHousePart

class HouseDoorPart(path: String, distance: Float) : SimpleHousePart(path, distance) {
    lateinit var door: Door

    override fun doAddRooms() {
        val roomFactory = myHouse.roomFactory
        roomFactory.livingEmpty("w1")
        roomFactory.livingClassic("w2")
        val parentRoom = roomFactory.livingEmpty("w3")
        // The door is kept in a lateinit field, so reading door before doAddRooms has run throws.
        door =
            Door(parentRoom).also {
                it.openSoundName = "door_open-03"
                it.closeSoundName = "door_close-03"
                // The door's enter point is given in source coordinates and scaled by vectorScale,
                // e.g. 383 * 1.0667 ≈ 408.5 on x when the station view is used.
                it.setEnterScreenPoint(FloatPoint(383f * vectorScale, 1154f * vectorScale))
                it.enterRadius = 8

                it.controller.maxAngle = 90f
                it.controller.pivotAxis = 1
            }
        parentRoom.addChild(door)
    }

    override fun doInit() {
        super.doInit()
        run {
            val part = StaticObjectPart("cock", myDistance).apply {
                interactive = true
            }
            // The hit square is centered on the part's origin: with vectorScale 1.0667 it is about
            // 106.7 wide and spans roughly -53.3 to 53.3 on each axis.
            val size = 100f * vectorScale
            part.setHitRect(FloatRect(-size / 2, -size / 2, size, size))
            part.onTap.add(cockTapListener)
            add(part)
        }
        run {
            val part = StaticObjectPart("scissors", myDistance).apply {
                interactive = true
            }
            val size = 100f * vectorScale
            part.setHitRect(FloatRect(-size / 2, -size / 2, size, size))
            part.onTap.add(scissorsTapListener)
            add(part)
        }
    }

    private val cockTapListener = object : EventListener<Event> {
        override fun onEvent(event: Event) = triggerTrainLeft()
    }

    private val scissorsTapListener = object : EventListener<Event> {
        override fun onEvent(e: Event) = triggerTrainRight()
    }

    /**
     * Tapping the cock part calls resumeOrStartTrain on the landscape's trainsPart.
     */
    private fun triggerTrainLeft() {
        val landscape = landscape as StationLandscape
        landscape.trainsPart.resumeOrStartTrain()
    }

    /**
     * Tapping the scissors part calls resetPassengerTrain on the landscape's trainsPart.
     */
    private fun triggerTrainRight() {
        val landscape = landscape as StationLandscape
        landscape.trainsPart.resetPassengerTrain()
    }


}
