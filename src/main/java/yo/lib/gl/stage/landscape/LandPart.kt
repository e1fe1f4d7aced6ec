package yo.lib.gl.stage.landscape

/** The land: the part that holds the scene on the ground; its size is in vector pixels, scale fits it to the screen. */
class LandPart(path: String) : LandscapePart(path) {
    var width = 0f
    var height = 0f
    var scale = 1f
}
