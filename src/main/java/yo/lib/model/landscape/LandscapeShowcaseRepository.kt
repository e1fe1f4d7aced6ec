/*
 * Keeps one in-memory showcase and a lookup from landscape id to server landscape info, both
 * backed by the showcase DAO. retrieveShowcase and loadShowcase read from the database and rebuild
 * each group's server info from stored JSON. They then fill the cache and map, but only when
 * nothing is cached yet. saveAsync publishes a new showcase and writes it on a worker thread.
 * requestUpdateTask keeps reusing the held CheckShowcaseVersionTask until that task's finish
 * callback clears it. The cached showcase and the map are guarded by the repository's own monitor.
 */
package yo.lib.model.landscape

import android.text.TextUtils
import com.google.gson.Gson
import rs.lib.util.Checks
import rs.lib.mp.Logger
import rs.lib.mp.ErrorReporter
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.Task
import rs.lib.mp.task.ThreadTask
import yo.lib.model.database.OptionsDatabase
import yo.lib.model.landscape.api.model.ServerGroupInfo
import yo.lib.model.landscape.api.model.ServerLandscapeInfo
import yo.lib.model.landscape.api.model.ServerShowcaseInfo
import yo.lib.model.landscape.cache.GroupEntity
import yo.lib.model.landscape.cache.Showcase
import yo.lib.model.landscape.cache.ShowcaseDao
import yo.lib.model.landscape.cache.ShowcaseEntity

/**
 * Responsible for maintaining the landscape showcase and interaction with the underlying DB.
 */
class LandscapeShowcaseRepository {
    /**
     * Non-null from creation in requestUpdateTask until its finish callback runs.
     */
    private var myUpdateTask: Task<Showcase>? = null

    private val onUpdateTaskFinished = object : Task.Callback {

        public override fun onFinish(event: TaskEvent) {
            // Clearing the field lets the next requestUpdateTask create a fresh task.
            myUpdateTask = null
        }
    }

    /**
     * Key: landscape id
     * Value: landscape info that the server gave to us before
     */
    private val myLandscapeMap: MutableMap<String, ServerLandscapeInfo> = HashMap()
    /**
     * Filled only when empty by loadShowcase and saveAsync, and replaced by saveAsync's worker
     * thread otherwise.
     */
    var showcase: Showcase? = null
        private set

    private fun onSaveToDb(showcase: Showcase) {
        Logger.debug(LOG_TAG, "onSaveToDb")
        val database = OptionsDatabase.geti()
        val dao: ShowcaseDao = database.showcaseDao()
        database.runInTransaction {
            dao.insert(showcase)
        }
    }

    /**
     * Attaches to each group the entry keyed by its groupId in the parsed showcase JSON, so groups
     * absent from that JSON get null serverInfo. It also copies the version timestamp and total
     * group count. Any parse failure is reported, and groups assigned before it keep their values.
     */
    private fun readShowcaseJson(showcase: Showcase) {
        val groups: List<GroupEntity> = showcase.groups
        val gson = Gson()
        try {
            val info: ServerShowcaseInfo = gson.fromJson(showcase.entity.serverJson, ServerShowcaseInfo::class.java)
            val groupMap = info.groupMap()
            val groupCount = groups.size
            for (i in 0 until groupCount) {
                val group: GroupEntity = groups.get(i)
                group.serverInfo = groupMap.get(group.groupId)
            }
            showcase.entity.versionTimestamp = info.versionTimestamp
            showcase.entity.groupCount = info.totalGroupCount
        } catch (t: Exception) {
            ErrorReporter.report(t)
        }
    }

    private fun restoreServerGroupInfos(showcase: Showcase) {
        // Showcase-level JSON takes precedence. Only when it is empty does each group parse its
        // own serverJson, and groups whose JSON is empty keep their serverInfo untouched.
        val isShowcaseInfoCached: Boolean = !TextUtils.isEmpty(showcase.entity.serverJson)
        Logger.info(LOG_TAG, "restoreServerGroupInfos: using server json %b", isShowcaseInfoCached)
        if (isShowcaseInfoCached) {
            readShowcaseJson(showcase)
            return
        }
        val groups: List<GroupEntity> = showcase.groups
        val gson = Gson()
        val groupCount = groups.size
        for (i in 0 until groupCount) {
            val group: GroupEntity = groups.get(i)
            if (!TextUtils.isEmpty(group.serverJson)) {
                group.serverInfo = gson.fromJson(group.serverJson, ServerGroupInfo::class.java)
            }
        }
    }


    @Synchronized
    private fun updateLandscapeMap(showcase: Showcase?) {
        // Clearing first means a null showcase leaves the map empty rather than stale.
        myLandscapeMap.clear()
        if (showcase == null) {
            return
        }
        val groups: List<GroupEntity> = showcase.groups
        val groupCount = groups.size
        for (i in 0 until groupCount) {
            val group: GroupEntity = showcase.groups.get(i)
            val groupInfo: ServerGroupInfo? = group.serverInfo
            // Groups without server info are skipped. Example: groups holding 3 and 2 landscapes
            // give 5 entries, and a repeated id keeps the later one.
            Checks.checkNotNull(groupInfo, "Server group info is null")
            if (groupInfo == null) {
                continue
            }
            val landscapeCount: Int = groupInfo.landscapes.size
            for (j in 0 until landscapeCount) {
                val landscapeInfo: ServerLandscapeInfo = groupInfo.landscapes.get(j)
                val landscapeId: String = landscapeInfo.id.toString()
                myLandscapeMap.put(landscapeId, landscapeInfo)
            }
        }
        Logger.debug(LOG_TAG, "updateLandscapeMap: size %d", myLandscapeMap.size)
    }

    @Synchronized
    fun getLandscapeInfo(landscapeId: String?): ServerLandscapeInfo? {
        return myLandscapeMap.get(landscapeId)
    }

    fun loadShowcase(): Showcase? {
        val startTime = System.currentTimeMillis()
        val dao: ShowcaseDao = OptionsDatabase.geti().showcaseDao()

        // The database is read on every call, and the fetched showcase is returned even when a
        // cached one is kept instead.
        val showcase: Showcase? = dao.getShowcaseWithGroups()
        if (showcase != null) {
            restoreServerGroupInfos(showcase)
        }
        // Only an empty cache is filled, so a showcase already published by saveAsync is not
        // replaced here.
        if (this.showcase == null) {
            updateLandscapeMap(showcase)
            this.showcase = showcase
        }
        Logger.debug(LOG_TAG, "loadShowcase: finished in %d ms", System.currentTimeMillis() - startTime)
        return showcase
    }

    fun requestUpdateTask(): Task<Showcase> {
        Checks.checkMainThread()
        Logger.trace(LOG_TAG, "requestUpdateTask")
        // While a task is held, the same instance is returned instead of creating another.
        if (myUpdateTask != null) {
            val task = myUpdateTask!!
            if (!task.isRunning) {
                throw IllegalStateException("UpdateTask is running unexpectedly")
            }
            return task
        }
        val task = CheckShowcaseVersionTask(this)
        myUpdateTask = task

        task.onFinishCallback = onUpdateTaskFinished
        return task
    }

    @Synchronized
    fun retrieveShowcase(): Showcase? {
        // Under the lock, the first caller loads from the database and later callers get the
        // cached object.
        if (showcase != null) return showcase

        showcase = loadShowcase()
        return showcase
    }

    fun saveAsync(aShowcase: Showcase) {
        Checks.checkMainThread()
        Logger.info(LOG_TAG, "saveAsync: %s", aShowcase)
        // With an empty cache, the showcase is cached and mapped right away. Otherwise the field
        // is replaced and the landscape map rebuilt under the lock, on the worker thread after the
        // write.
        val isCacheEmpty = showcase == null
        if (isCacheEmpty) {
            showcase = aShowcase
            updateLandscapeMap(aShowcase)
        }
        // Writes to the database off the calling thread
        object : ThreadTask<Any>() {
            override fun doRun() {
                onSaveToDb(aShowcase)
                // The enclosing repository is named explicitly because a bare this here would be
                // the ThreadTask, a different monitor from the synchronized methods.
                if (!isCacheEmpty) synchronized(this@LandscapeShowcaseRepository) {
                    showcase = aShowcase
                    updateLandscapeMap(aShowcase)
                }
            }
        }.start()
    }

    /**
     * Both update overloads must run off the main thread and hand the entity straight to the DAO
     * without touching the cached showcase or map.
     */
    fun update(entity: ShowcaseEntity?) {
        Logger.info(LOG_TAG, "update: %s", entity)
        Checks.checkWorkerThread()
        OptionsDatabase.geti().showcaseDao().update(entity)
    }

    fun update(entity: GroupEntity?) {
        Logger.info(LOG_TAG, "update: %s", entity)
        Checks.checkWorkerThread()
        OptionsDatabase.geti().showcaseDao().update(entity)
    }

    companion object {
        private const val LOG_TAG = "LandscapeShowcaseRepository"
        @JvmField
        var sIsEnabled = true
        val instance = LandscapeShowcaseRepository()
    }

}
