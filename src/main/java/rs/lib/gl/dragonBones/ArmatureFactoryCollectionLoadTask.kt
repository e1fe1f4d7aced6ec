package rs.lib.gl.dragonBones

import rs.lib.mp.task.Task

/**
 * Makes a factory for each armature added, named by the last segment of its path (relative to
 * [path] or absolute). There is no skeleton data to read: see [ArmatureFactory].
 */
class ArmatureFactoryCollectionLoadTask(val path: String) : Task<ArmatureFactoryCollection>() {
    private val armatures = ArrayList<Pair<String, Float>>()

    fun addArmatures(names: Array<String>, scale: Float) {
        names.forEach { armatures.add(Pair(it, scale)) }
    }

    override fun doStart() {
        val collection = ArmatureFactoryCollection()
        for ((name, scale) in armatures) {
            val key = name.substringAfterLast('/')
            collection.factories[key] = ArmatureFactory(key, scale)
        }
        result = collection
        done()
    }
}
