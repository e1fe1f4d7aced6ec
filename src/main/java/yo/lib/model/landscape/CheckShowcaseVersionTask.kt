package yo.lib.model.landscape

import com.google.gson.Gson
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.ThreadTask
import yo.lib.model.landscape.api.model.ServerShowcaseInfo
import yo.lib.model.landscape.cache.GroupEntity
import yo.lib.model.landscape.cache.Showcase
import yo.lib.model.landscape.cache.ShowcaseEntity
import java.net.URL

/**
 * Asks the landscape server (at the URL in the system property "showcase.url") for the showcase and,
 * when its version is newer than the cached one, saves it through the repository. The result is the
 * new showcase, or null when the cache is up to date.
 */
class CheckShowcaseVersionTask(private val repository: LandscapeShowcaseRepository) : ThreadTask<Showcase>() {
    override fun doRun() {
        val url = System.getProperty(SERVER_URL_PROPERTY) ?: throw IllegalStateException("$SERVER_URL_PROPERTY is not set")
        val json = URL(url).readText()
        val info = Gson().fromJson(json, ServerShowcaseInfo::class.java)
        val cached = repository.retrieveShowcase()
        if (cached != null && info.versionTimestamp <= cached.entity.versionTimestamp) return
        val entity = ShowcaseEntity(serverJson = json, versionTimestamp = info.versionTimestamp, groupCount = info.totalGroupCount)
        result = Showcase(entity, info.groups.map { GroupEntity(groupId = it.id).apply { serverInfo = it } })
    }

    override fun doFinish(e: TaskEvent) {
        val showcase = result
        if (isSuccess && showcase != null) repository.saveAsync(showcase)
    }

    companion object {
        const val SERVER_URL_PROPERTY = "showcase.url"
    }
}
