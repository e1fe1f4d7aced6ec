package yo.lib.gl.town.street

/**
 * The street's perspective, in the street's screen space: the ground at depth z is seen at scale
 * focalLength / z, eyeHeight times that below the horizon.
 */
class StreetProjector(val focalLength: Float, val horizonY: Float, val eyeHeight: Float) {
    fun scale(z: Float): Float = focalLength / z

    fun screenY(z: Float): Float = horizonY + eyeHeight * scale(z)

    /** The depth of the ground seen at screen y. */
    fun z(screenY: Float): Float = focalLength * eyeHeight / (screenY - horizonY)
}
