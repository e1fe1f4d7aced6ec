package rs.lib.gl.sprite

import java.util.WeakHashMap
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Skin
import rs.lib.mp.pixi.Texture
import rs.lib.pixi.Sprite

/**
 * Named symbols read from a sprite-tree data file: each node has a name, a position, a size, a
 * placeholder colour and children. Built, a node with children is a Skin, a leaf a Sprite.
 */
class SpriteTree(val root: Node) {
    class Node(
        val name: String,
        val x: Float = 0f,
        val y: Float = 0f,
        val w: Float = 0f,
        val h: Float = 0f,
        val color: String? = null,
        val children: List<Node>? = null
    ) {
        fun child(name: String): Node = children?.find { it.name == name } ?: throw IllegalArgumentException("no node $name in ${this.name}")
    }

    private val texture = Texture(root.name, root.w, root.h, 0)
    private val nodeOf = WeakHashMap<DisplayObject, Node>()

    fun getTexture(): Texture = texture

    fun buildDob(name: String): DisplayObject = build(root.child(name), true)

    fun buildDisplayObject(name: String): DisplayObject = buildDob(name)

    /** The symbol's container with no children yet: buildChild adds them one by one. */
    fun buildDobContainer(name: String): DisplayObjectContainer = build(root.child(name), false) as DisplayObjectContainer

    /** Builds the named child of the container's symbol, whole, and adds it on top. */
    fun buildChild(container: DisplayObjectContainer, name: String): DisplayObject {
        val dob = build(checkNotNull(nodeOf[container]).child(name), true)
        container.addChild(dob)
        return dob
    }

    fun buildChildContainer(container: DisplayObjectContainer, name: String): DisplayObjectContainer {
        val dob = build(checkNotNull(nodeOf[container]).child(name), false) as DisplayObjectContainer
        container.addChild(dob)
        return dob
    }

    private fun build(node: Node, withChildren: Boolean): DisplayObject {
        val dob: DisplayObject = if (node.children != null) Skin().also { skin ->
            if (withChildren) node.children.forEach { skin.addChild(build(it, true)) }
        } else Sprite(Texture(node.name, node.w, node.h, parseColor(node.color)))
        dob.name = node.name
        dob.x = node.x
        dob.y = node.y
        nodeOf[dob] = node
        return dob
    }

    private fun parseColor(color: String?): Int = if (color == null) 0x808080 else color.removePrefix("#").toInt(16)
}
