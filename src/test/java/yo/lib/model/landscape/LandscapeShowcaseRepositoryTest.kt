/*
 * Checks LandscapeShowcaseRepository against the real options database and a local HTTP server
 * that serves whatever the temp file holds. It covers saving and loading with server info,
 * rebuilding from group JSON, an update check that stores only a newer version, keeping the cache
 * when the server is down, and refusing entity updates on the main thread. setUp points the
 * version check at the server's URL through a system property. tearDown stops the server and
 * closes the database.
 */
package yo.lib.model.landscape

import android.os.Looper
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yo.lib.model.database.OptionsDatabase
import yo.lib.model.landscape.cache.GroupEntity
import yo.lib.model.landscape.cache.Showcase
import yo.lib.model.landscape.cache.ShowcaseEntity
import yo.server.ShowcaseServer
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LandscapeShowcaseRepositoryTest {
    /**
     * The %d is the version timestamp. The two groups hold landscapes 7 and 8.
     */
    private val json = """{"versionTimestamp":%d,"totalGroupCount":2,"groups":[{"id":1,"landscapes":[{"id":7}]},{"id":2,"landscapes":[{"id":8}]}]}"""
    private val file = File.createTempFile("showcase", ".json")
    /**
     * Port 0 lets the system pick a free port, and server.url reports it.
     */
    private val server = ShowcaseServer(file.toPath(), 0)
    /**
     * A getter, so each use reads whatever database instance is current at that moment.
     */
    private val dao get() = OptionsDatabase.geti().showcaseDao()

    @Before
    fun setUp() {
        OptionsDatabase.init(RuntimeEnvironment.getApplication())
        System.setProperty(CheckShowcaseVersionTask.SERVER_URL_PROPERTY, server.url)
    }

    @After
    fun tearDown() {
        server.stop()
        file.delete()
        OptionsDatabase.geti().close()
    }

    /**
     * A showcase whose entity JSON has the given version, with two group rows 1 and 2 that have no
     * JSON of their own.
     */
    private fun showcase(version: Long) =
        Showcase(ShowcaseEntity(serverJson = json.format(version)), listOf(GroupEntity(groupId = 1), GroupEntity(groupId = 2)))

    /**
     * Polls every 10 ms for up to 5 s of real time, idling the main looper between tries.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun savesAndLoadsWithServerInfo() {
        LandscapeShowcaseRepository().saveAsync(showcase(1))
        waitFor { dao.getShowcaseWithGroups() != null }
        val repository = LandscapeShowcaseRepository()
        val loaded = repository.retrieveShowcase()!!
        // Group server info is parsed from the showcase JSON even though the group rows had none,
        // and the timestamp comes from that JSON too.
        assertEquals(listOf(7L, 8L), loaded.groups.map { it.serverInfo!!.landscapes[0].id })
        assertEquals(1L, loaded.entity.versionTimestamp)
        assertEquals(8L, repository.getLandscapeInfo("8")!!.id)
    }

    @Test
    fun restoresFromGroupJsonWhenShowcaseJsonIsEmpty() {
        // The showcase entity is empty and one group has its own JSON; loadShowcase must take
        // landscape 9 from that group.
        dao.insert(Showcase(ShowcaseEntity(), listOf(GroupEntity(groupId = 3, serverJson = """{"id":3,"landscapes":[{"id":9}]}"""))))
        val repository = LandscapeShowcaseRepository()
        repository.loadShowcase()
        assertEquals(9L, repository.getLandscapeInfo("9")!!.id)
    }

    @Test
    fun updateCheckSavesANewerShowcaseOnly() {
        dao.insert(showcase(1))
        // The server now serves version 2 while version 1 is cached.
        file.writeText(json.format(2))
        val repository = LandscapeShowcaseRepository()
        val task = repository.requestUpdateTask()
        task.start()
        // Once the first task has started, a second request returns the same task.
        assertSame(task, repository.requestUpdateTask())
        waitFor { repository.showcase?.entity?.versionTimestamp == 2L }
        assertEquals(2L, dao.getShowcaseWithGroups()!!.entity.versionTimestamp)
        // Lookup by id returns the very object held in the new showcase.
        assertSame(repository.showcase!!.groups[0].serverInfo!!.landscapes[0], repository.getLandscapeInfo("7"))

        // After the first task, a new one is made. With version 2 both cached and served, it
        // succeeds with a null result.
        val again = repository.requestUpdateTask()
        assertNotSame(task, again)
        again.start()
        waitFor { again.isFinished }
        assertTrue(again.isSuccess)
        assertNull(again.result)
    }

    @Test
    fun unreachableServerEndsInErrorAndKeepsTheCache() {
        dao.insert(showcase(1))
        // The server is stopped before the check, so the request fails.
        server.stop()
        val repository = LandscapeShowcaseRepository()
        val cached = repository.retrieveShowcase()
        val task = repository.requestUpdateTask()
        task.start()
        waitFor { task.isFinished }
        assertNotNull(task.error)
        // The in-memory showcase stays the same object, and the stored version stays 1.
        assertSame(cached, repository.showcase)
        assertEquals(1L, LandscapeShowcaseRepository().retrieveShowcase()!!.entity.versionTimestamp)
    }

    @Test
    fun updatesEntitiesOffTheMainThreadOnly() {
        val showcase = showcase(1).also { dao.insert(it) }
        val repository = LandscapeShowcaseRepository()
        // These changes are made in memory only. update() throws IllegalStateException on the main
        // thread, and the stored groupCount stays 0.
        showcase.entity.groupCount = 5
        showcase.groups[1].serverJson = "{}"
        assertThrows(IllegalStateException::class.java) { repository.update(showcase.entity) }
        assertThrows(IllegalStateException::class.java) { repository.update(showcase.groups[1]) }
        assertEquals(0, dao.getShowcaseWithGroups()!!.entity.groupCount)
        // On a worker thread both updates are written.
        thread {
            repository.update(showcase.entity)
            repository.update(showcase.groups[1])
        }.join()
        val stored = dao.getShowcaseWithGroups()!!
        assertEquals(5, stored.entity.groupCount)
        assertEquals("{}", stored.groups[1].serverJson)
    }
}
