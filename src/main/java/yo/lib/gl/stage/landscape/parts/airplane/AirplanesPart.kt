package yo.lib.gl.stage.landscape.parts.airplane

import engine.lib.FloatRange
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Texture
import rs.lib.pixi.Sprite
import rs.lib.util.RandomUtil
import yo.lib.gl.stage.landscape.parts.CrossingPart

/**
 * Now and then a plane crosses at a height in yRange (vector units) and a distance in
 * distanceRange (meters); a farther plane looks smaller and slower.
 */
class AirplanesPart : CrossingPart("airplanes", null) {
    var yRange = FloatRange(0f, 500f)
    var distanceRange = FloatRange(1000f, 5000f)

    override fun doCreateItem(): DisplayObject {
        myDistance = RandomUtil.randomFloat(distanceRange.start, distanceRange.end)
        val scale = distanceRange.start / myDistance * vectorScale
        val plane = Sprite(Texture("airplane", 60f * scale, 10f * scale, 0xC0C8D0))
        enterFromSide(plane, RandomUtil.randomFloat(yRange.start, yRange.end) * vectorScale, 0.3f * scale)
        return plane
    }
}
