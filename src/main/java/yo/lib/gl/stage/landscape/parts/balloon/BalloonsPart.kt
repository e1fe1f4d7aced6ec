package yo.lib.gl.stage.landscape.parts.balloon

import engine.lib.FloatRange
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Texture
import rs.lib.pixi.Sprite
import rs.lib.util.RandomUtil
import yo.lib.gl.stage.landscape.parts.CrossingPart

/**
 * Now and then a balloon rises from the ground level at a distance in zRange (meters) and drifts
 * with the wind; a farther one looks smaller and slower.
 */
class BalloonsPart(path: String, before: String) : CrossingPart(path, before) {
    var zRange = FloatRange(500f, 1500f)
    private var groundLevel = 0f

    fun setGroundLevel(y: Float) {
        groundLevel = y
    }

    override fun doCreateItem(): DisplayObject {
        myDistance = RandomUtil.randomFloat(zRange.start, zRange.end)
        val scale = zRange.start / myDistance
        val h = 50f * vectorScale * scale
        val balloon = Sprite(Texture("balloon", 0.8f * h, h, RandomUtil.randomItem(listOf(0xE04030, 0xF0C020, 0x3070E0))))
        balloon.x = RandomUtil.randomFloat(0.1f, 0.9f) * landscape.land.width
        balloon.y = groundLevel - h
        vx = stageModel.windSpeed2d * view.pixelsPerMeter / 1000f * scale
        vy = -0.02f * vectorScale * scale
        return balloon
    }
}
