package rs.lib.gl.dragonBones

import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * Stand-in: skeletal animation is not rebuilt here. An armature is a plain placeholder container
 * named after it, at the factory's scale, holding the sprite tree's symbol of that name if the
 * tree has one.
 */
class ArmatureFactory(val name: String, val scale: Float) {
    var spriteTree: SpriteTree? = null
    /** Whether the armature's pivot is part of its placement; kept for callers, with no effect on a placeholder. */
    var includePivot = false

    fun buildArmature(name: String): DisplayObjectContainer {
        val armature = DisplayObjectContainer()
        armature.name = name
        armature.scale = scale
        val tree = spriteTree
        if (tree != null && tree.root.children.orEmpty().any { it.name == name }) armature.addChild(tree.buildDob(name))
        return armature
    }
}
