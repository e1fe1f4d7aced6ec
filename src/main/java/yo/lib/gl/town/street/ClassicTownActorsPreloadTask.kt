/*
 * Preloads the shared actor sprite atlas and the armature factories for people and animals as two
 * child tasks of one composite task. doInit builds both children and has to run before either
 * getter is read, since the getters read the lateinit task fields. When the whole composite ends,
 * doFinish acts only on success: it sets filtering on the atlas texture and hands the sprite tree
 * to the armature collection. A failed armature load that was not cancelled is reported instead.
 */
package yo.lib.gl.town.street

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask
import rs.lib.gl.sprite.PathSpriteTreeLoadTask
import rs.lib.gl.sprite.SpriteTree
import rs.lib.gl.sprite.SpriteTreeLoadTask

import rs.lib.mp.ErrorReporter
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

import yo.lib.gl.stage.YoStage

class ClassicTownActorsPreloadTask(private val myYoStage: YoStage) : CompositeTask() {
    private lateinit var myArmatureFactoryCollectionLoadTask: ArmatureFactoryCollectionLoadTask
    private lateinit var mySpriteTreeLoadTask: SpriteTreeLoadTask

    val armatureFactoryCollection: ArmatureFactoryCollection
        get() = myArmatureFactoryCollectionLoadTask.result

    val spriteTree: SpriteTree
        get() = mySpriteTreeLoadTask.spriteTree

    override fun doFinish(e: TaskEvent) {
        super.doFinish(e)
        // On failure or cancellation the sprite tree may be incomplete, so the texture and
        // armature wiring are left untouched.
        if (!this.isSuccess()) {
            return
        }
        val spriteTree = mySpriteTreeLoadTask.spriteTree
        spriteTree.getTexture().setFiltering(1)
        this.armatureFactoryCollection.setSpriteTree(spriteTree)
    }

    override fun doInit() {
        val spriteTreeLoadTask = PathSpriteTreeLoadTask(myYoStage.getRenderer(), "landscape/share/actors", true)
        add(spriteTreeLoadTask)
        mySpriteTreeLoadTask = spriteTreeLoadTask
        val stageModel = myYoStage.getStageModel()
        val manPath = stageModel.clipDir + "/stage/man"
        val armatureFactoryLoadTask = ArmatureFactoryCollectionLoadTask(manPath)
        // Each addArmatures call pairs names with one scale, so the cat gets its own call while
        // the four people and the dog share a scale.
        armatureFactoryLoadTask.addArmatures(arrayOf<String>("gentleman", "woman", "boy", "girl"), 0.37333333f)
        val animalsPath = stageModel.clipDir + "/stage/animals"
        armatureFactoryLoadTask.addArmatures(arrayOf<String>(animalsPath + "/cat"), 0.53333336f)
        armatureFactoryLoadTask.addArmatures(arrayOf<String>(animalsPath + "/dog"), 0.37333333f)
        add(armatureFactoryLoadTask)
        armatureFactoryLoadTask.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                // The callback reads myArmatureFactoryCollectionLoadTask only when it fires, so
                // assigning that field afterwards, at the end of doInit, still works.
                val loadTask = event.getTarget() as ArmatureFactoryCollectionLoadTask
                // A cancelled load with a null result is not reported; only a load that ran to its
                // end without a result is.
                if (!loadTask.isCancelled() && loadTask.result == null) {
                    ErrorReporter.report(IllegalStateException("Americana actors load failed"))
                    return
                }
                removeChild(myArmatureFactoryCollectionLoadTask)
            }
        }
        myArmatureFactoryCollectionLoadTask = armatureFactoryLoadTask
    }
}
