/*
 * Caches one showcase in two tables, a showcase row and its group rows linked by showcase_id.
 * Insert replaces the whole cache and writes the new row ids back into the entities. Load reads
 * them back in insertion order. The update methods rewrite a single row chosen by the id that
 * insert gave it.
 */
package yo.lib.model.landscape.cache

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper

/** Reads and writes the cached showcase and its groups. The cache holds one showcase. */
class ShowcaseDao(private val database: SQLiteOpenHelper) {

    /** Replaces the cached showcase with this one; the entities get their row ids. */
    fun insert(showcase: Showcase) {
        val db = database.writableDatabase
        // Runs no transaction of its own. Wrapping it in OptionsDatabase.runInTransaction makes
        // the deletes and inserts commit together.
        db.delete("showcase_group", null, null)
        db.delete("showcase", null, null)
        // insertOrThrow returns the new row id and throws when the row cannot be written.
        showcase.entity.id = db.insertOrThrow("showcase", null, values(showcase.entity))
        for (group in showcase.groups) {
            // This must come before values(group), which reads showcaseId.
            group.showcaseId = showcase.entity.id
            group.id = db.insertOrThrow("showcase_group", null, values(group))
        }
    }

    fun getShowcaseWithGroups(): Showcase? {
        val db = database.readableDatabase
        // Only the first row is read. The return inside use leaves the function with null and
        // still closes the cursor.
        val entity = db.rawQuery("SELECT id, server_json, version_timestamp, group_count FROM showcase", null).use { c ->
            if (!c.moveToFirst()) return null
            ShowcaseEntity(c.getLong(0), c.getString(1), c.getLong(2), c.getInt(3))
        }
        val groups = ArrayList<GroupEntity>()
        // The groups come in id order, which is their insertion order; serverInfo is left null
        // here.
        db.rawQuery("SELECT id, showcase_id, group_id, server_json FROM showcase_group WHERE showcase_id = ? ORDER BY id",
            arrayOf(entity.id.toString())).use { c ->
            while (c.moveToNext()) groups.add(GroupEntity(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3)))
        }
        return Showcase(entity, groups)
    }

    fun update(entity: ShowcaseEntity?) {
        // A null entity is ignored. An entity that was never inserted still has id 0 and updates
        // no row.
        entity ?: return
        database.writableDatabase.update("showcase", values(entity), "id = ?", arrayOf(entity.id.toString()))
    }

    fun update(entity: GroupEntity?) {
        entity ?: return
        database.writableDatabase.update("showcase_group", values(entity), "id = ?", arrayOf(entity.id.toString()))
    }

    /**
     * The id is never put, so an insert gets a fresh row id and an update keeps the row's own id.
     */
    private fun values(entity: ShowcaseEntity) = ContentValues().apply {
        put("server_json", entity.serverJson)
        put("version_timestamp", entity.versionTimestamp)
        put("group_count", entity.groupCount)
    }

    private fun values(entity: GroupEntity) = ContentValues().apply {
        put("showcase_id", entity.showcaseId)
        put("group_id", entity.groupId)
        put("server_json", entity.serverJson)
    }
}
