package yo.lib.gl.town.house

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

/** A house of the art: its content, and the rooms behind its windows that the room factory makes. */
class House(val content: DisplayObjectContainer) {
    val rooms = ArrayList<Room>()
    val roomFactory = RoomFactory(this)

    /** A lived-in room's window glows while it is dark; an empty room's stays dim. */
    fun updateLight(isDark: Boolean) {
        for (room in rooms) room.window.setColor(if (isDark && room.kind == "classic") 0xffffff else DIM)
    }

    fun dispose() {
        rooms.forEach { it.dispose() }
        rooms.clear()
    }

    companion object {
        const val DIM = 0x707880
    }
}

/** A room behind the window node of the same name: it sits over the window and holds what is in it. */
class Room(val window: DisplayObject, val kind: String) : DisplayObjectContainer()

class RoomFactory(private val house: House) {
    fun livingEmpty(name: String): Room = create(name, "empty")

    fun livingClassic(name: String): Room = create(name, "classic")

    private fun create(name: String, kind: String): Room {
        val content = house.content
        val window = content.getChildByName(name) ?: throw IllegalArgumentException("no window $name in the house")
        val room = Room(window, kind)
        room.name = name + "Room"
        room.x = window.x
        room.y = window.y
        content.addChildAt(room, content.getChildIndexByName(name) + 1)
        house.rooms.add(room)
        return room
    }
}
