package yo.lib.gl.effects.halloween

import rs.lib.mp.pixi.Texture
import rs.lib.pixi.Sprite
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.street.StreetActor

/** A Halloween pumpkin standing in the street: a placeholder shape, its foot at the actor's point. */
class Pumpkin(view: LandscapeView) : StreetActor() {
    init {
        val s = view.vectorScale
        val body = Sprite(Texture("pumpkin", 48f * s, 40f * s, 0xE0701A))
        body.x = -24f * s
        body.y = -40f * s
        addChild(body)
    }
}
