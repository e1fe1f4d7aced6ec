/*
 * Each crossing builds a fresh flock container of bird sprites scattered in an 80 by 30
 * vector-unit box. enterFromSide then puts it beyond a land edge and sets its speed, and
 * CrossingPart colours, moves and removes it.
 */
package yo.lib.gl.stage.landscape.parts

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Texture
import rs.lib.pixi.Sprite
import rs.lib.util.RandomUtil

/** A flock of birds of birdType that crosses now and then, within vectorHeight of the land's top. */
class BirdsPart(distance: Float, path: String, before: String) : CrossingPart(path, before) {
    var birdType = "crow"
    var vectorHeight = 100f

    init {
        myDistance = distance
    }

    override fun doCreateItem(): DisplayObject {
        val flock = DisplayObjectContainer()
        repeat(RandomUtil.randomInt(3, 9)) {
            val bird = Sprite(Texture(birdType, 8f * vectorScale, 3f * vectorScale, 0x202020))
            bird.x = RandomUtil.randomFloat(0f, 80f) * vectorScale
            bird.y = RandomUtil.randomFloat(0f, 30f) * vectorScale
            flock.addChild(bird)
        }
        // With vectorHeight 100 and vectorScale 2, the flock's y falls in 0 to 200 pixels and it
        // moves 0.16 pixels per ms.
        enterFromSide(flock, RandomUtil.randomFloat(0f, vectorHeight) * vectorScale, 0.08f * vectorScale)
        return flock
    }
}
