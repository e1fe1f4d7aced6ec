package yo.lib.gl.town.street

import yo.lib.gl.town.house.Door

/** A street: its ground on the screen, x1 to x2 and y1 (far) to y2 (near), and the doors people may go in by. */
class Street {
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f
    val doors = ArrayList<Door>()
}
