/*
 * Loads the train assets from the stage model's clip directory plus "/train" as two subtasks of
 * one composite task. The sprite tree and the armature collection come from the same path.
 */
package app.station

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask
import rs.lib.gl.sprite.PathSpriteTreeLoadTask
import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.TaskEvent
import yo.lib.gl.stage.landscape.Landscape

/**
 * Loads the train collection's sprite tree and its `train_collection_skeleton` armatures, then
 * gives the armature factories the sprite tree, as ClassicTownActorsPreloadTask does for the town.
 */
class TrainCollectionPreloadTask(private val landscape: Landscape) : CompositeTask() {
    /**
     * Set only in doInit, so the getters below throw if they are read before init.
     */
    private lateinit var spriteTreeLoadTask: PathSpriteTreeLoadTask
    private lateinit var armatureLoadTask: ArmatureFactoryCollectionLoadTask

    val spriteTree: SpriteTree
        get() = spriteTreeLoadTask.spriteTree

    val armatureFactoryCollection: ArmatureFactoryCollection
        get() = armatureLoadTask.result

    override fun doInit() {
        val path = landscape.stageModel.clipDir + "/train"
        spriteTreeLoadTask = PathSpriteTreeLoadTask(landscape.yoStage.renderer, path, true)
        add(spriteTreeLoadTask)
        armatureLoadTask = ArmatureFactoryCollectionLoadTask(path)
        armatureLoadTask.addArmatures(arrayOf("train_collection_skeleton"), 1f)
        add(armatureLoadTask)
    }

    /**
     * The armature factories get the sprite tree only when the whole composite has succeeded. On
     * failure they are left without it.
     */
    override fun doFinish(e: TaskEvent) {
        super.doFinish(e)
        if (isSuccess) armatureFactoryCollection.setSpriteTree(spriteTree)
    }
}
