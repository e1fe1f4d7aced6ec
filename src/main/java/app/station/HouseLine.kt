package app.station

import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.street.Street
import yo.lib.gl.town.street.StreetLife

/** The houses along the station street: the house with the door, which is a door of the street while attached. */
class HouseLine(val streetLife: StreetLife, val street: Street) : LandscapePart() {
    val house = HouseDoorPart("house", 100f)

    init {
        add(house)
    }

    override fun doAfterAttach() {
        street.doors.add(house.door)
    }

    override fun doDetach() {
        street.doors.remove(house.door)
    }
}
