/*
 * Serves zips in the cache's share folder to other apps by content URI; openFile opens them
 * read-only, and query, insert, update and delete do nothing.
 */
package yo.host.ui.landscape.share

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/** Lets the app that receives a shared landscape read its zip, by name, from the cache's share folder. */
class ShareFileProvider : ContentProvider() {
    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Takes the bare name of the URI's last segment and resolves it inside the share folder.
        val file = File(getDir(checkNotNull(context)), File(checkNotNull(uri.lastPathSegment)).name)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri) = TYPE

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val TYPE = "application/zip"

        /**
         * mkdirs on each call makes the folder exist before anyone writes to it.
         */
        fun getDir(context: Context) = File(context.cacheDir, "share").apply { mkdirs() }

        /**
         * URIs reach this provider only if its declared authority is the package name plus .share.
         */
        fun getUri(context: Context, file: File): Uri = Uri.parse("content://${context.packageName}.share/${file.name}")
    }
}
