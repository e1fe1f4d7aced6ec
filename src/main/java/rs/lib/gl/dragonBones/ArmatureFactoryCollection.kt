package rs.lib.gl.dragonBones

import rs.lib.gl.sprite.SpriteTree

/** The armature factories of a load, by armature name (the last segment of the path it was added by). */
class ArmatureFactoryCollection {
    val factories = LinkedHashMap<String, ArmatureFactory>()

    fun getFactory(name: String): ArmatureFactory = factories[name] ?: throw IllegalArgumentException("no armature factory $name")

    fun setSpriteTree(spriteTree: SpriteTree) {
        factories.values.forEach { it.spriteTree = spriteTree }
    }
}
