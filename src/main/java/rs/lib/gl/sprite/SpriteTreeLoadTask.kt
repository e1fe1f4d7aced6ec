/*
 * Reads the JSON file from the renderer's assets, parses it with Gson into the root node and
 * finishes with a SpriteTree built on that node, or with the error.
 */
package rs.lib.gl.sprite

import com.google.gson.Gson
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.task.Task

/** Reads a sprite tree from its data file in assets. */
open class SpriteTreeLoadTask(private val renderer: Renderer, private val file: String) : Task<SpriteTree>() {
    lateinit var spriteTree: SpriteTree

    override fun doStart() {
        try {
            // A missing file or malformed JSON throws here and goes to errorFinish.
            val json = renderer.assets.open(file).bufferedReader().use { it.readText() }
            spriteTree = SpriteTree(Gson().fromJson(json, SpriteTree.Node::class.java))
            result = spriteTree
            done()
        } catch (e: Exception) {
            errorFinish(e)
        }
    }
}
