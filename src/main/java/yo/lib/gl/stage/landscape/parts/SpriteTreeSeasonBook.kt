package yo.lib.gl.stage.landscape.parts

import rs.lib.gl.sprite.PathSpriteTreeLoadTask
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.task.Task
import yo.lib.gl.stage.landscape.LandscapePart

/**
 * The landscape's art: preloads the sprite tree in the landscape's folder in assets (its info id) and makes its
 * content of the tree's top nodes, so that the child parts find their nodes by path. The tree's
 * size is the land's size.
 */
class SpriteTreeSeasonBook(path: String) : LandscapePart(path) {
    private lateinit var loadTask: PathSpriteTreeLoadTask

    override fun doCreatePreloadTask(): Task<*> {
        loadTask = PathSpriteTreeLoadTask(landscape.yoStage.renderer, landscape.info.id, false)
        return loadTask
    }

    override fun doCreateContent(): DisplayObjectContainer {
        val tree = loadTask.spriteTree
        val content = DisplayObjectContainer()
        tree.root.children?.forEach { content.addChild(tree.buildDob(it.name)) }
        return content
    }

    override fun doAttach() {
        val root = loadTask.spriteTree.root
        landscape.land.width = root.w
        landscape.land.height = root.h
    }
}
