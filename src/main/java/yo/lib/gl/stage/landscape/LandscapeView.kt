/*
 * The view keeps the scale and parallax values that parts read through getView. It builds a root
 * part over itself and binds it to the landscape at construction, then adds sky and land parts as
 * that root's children.
 */
package yo.lib.gl.stage.landscape

import rs.lib.mp.pixi.DisplayObjectContainer

/** The landscape's display root: the sky part, then the land part, in vector units scaled by vectorScale. */
class LandscapeView(val landscape: Landscape) : DisplayObjectContainer() {
    var vectorScale = 1f
    var pixelsPerMeter = 1f
    var parallaxFocalLength = 1f
    var parallaxDistanceToLand = 1f
    val landParallaxRadiusVector = FloatArray(2)
    /**
     * Being bound already, the root initialises each part given to addSkyPart or addLandPart
     * immediately.
     */
    val rootPart = LandscapePart(null, null, this).also { it.setLandscape(landscape) }
    var skyPart: LandscapePart? = null
        private set
    var land: LandPart? = null
        private set

    fun setLandParallaxRadiusVector(x: Float, y: Float) {
        landParallaxRadiusVector[0] = x
        landParallaxRadiusVector[1] = y
    }

    fun addSkyPart(part: LandscapePart) {
        skyPart = part
        rootPart.add(part)
    }

    fun addLandPart(part: LandPart) {
        land = part
        rootPart.add(part)
    }
}
