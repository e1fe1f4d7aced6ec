package app.core.gl

import rs.lib.mp.pixi.Texture

/**
 * The UI's shared textures. There is no GL here: the UI atlas holds placeholder textures of the
 * images' sizes and colours.
 */
class GlResources {
    @JvmField
    val uiAtlas = TextureAtlas(listOf(Texture("expand-mark", 12f, 12f, 0xffffff)))

    class TextureAtlas(textures: List<Texture>) {
        private val byName = textures.associateBy { it.name }

        fun getTexture(name: String): Texture = byName[name] ?: throw IllegalArgumentException("no texture $name")
    }

    companion object {
        private val instance = GlResources()

        @JvmStatic
        fun getInstance(): GlResources = instance
    }
}
