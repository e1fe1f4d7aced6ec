/*
 * Keeps one SQLite options database for the whole process: init builds it from the application
 * context, geti hands it out, and both the showcase DAO and runInTransaction work on its single
 * connection. Calling geti before init throws.
 */
package yo.lib.model.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import yo.lib.model.landscape.cache.ShowcaseDao

/** The app's options database, on Android's SQLite; init(context) opens it at the start. */
class OptionsDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "options.db", null, 1) {
    private val myShowcaseDao = ShowcaseDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // The first opening of a new database file runs onCreate and builds both showcase tables;
        // they have no foreign key.
        db.execSQL("CREATE TABLE showcase (id INTEGER PRIMARY KEY, server_json TEXT, version_timestamp INTEGER, group_count INTEGER)")
        db.execSQL("CREATE TABLE showcase_group (id INTEGER PRIMARY KEY, showcase_id INTEGER, group_id INTEGER, server_json TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun showcaseDao(): ShowcaseDao = myShowcaseDao

    /**
     * The body's writes commit only if it returns normally; if it throws, endTransaction runs
     * without success and everything rolls back.
     */
    fun runInTransaction(body: () -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            body()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private var instance: OptionsDatabase? = null

        fun init(context: Context) {
            // The application context outlives any activity, so the singleton never holds a
            // screen.
            instance = OptionsDatabase(context.applicationContext)
        }

        fun geti(): OptionsDatabase = instance ?: throw IllegalStateException("OptionsDatabase.init() was not called")
    }
}
