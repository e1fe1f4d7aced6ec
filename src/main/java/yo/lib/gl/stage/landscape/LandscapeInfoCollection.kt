/*
 * One shared map of landscape infos keyed by id, a ConcurrentHashMap; a put with a known id
 * replaces the old info.
 */
package yo.lib.gl.stage.landscape

import java.util.concurrent.ConcurrentHashMap

/** The landscapes the app knows, by id. */
class LandscapeInfoCollection {
    private val infos = ConcurrentHashMap<String, LandscapeInfo>()

    /**
     * Null for an unknown id.
     */
    fun get(id: String): LandscapeInfo? = infos[id]

    fun put(info: LandscapeInfo) {
        infos[info.id] = info
    }

    fun remove(id: String) {
        infos.remove(id)
    }

    companion object {
        private val instance = LandscapeInfoCollection()

        fun geti() = instance
    }
}
