/*
 * Packs a landscape's folder into a zip in the share cache folder, then wraps its content URI in a
 * chooser for ACTION_SEND. prepare must run first; its ShareData carries the file and the subject
 * name to createIntent.
 */
package yo.host.ui.landscape.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import rs.core.locale.RsLocale
import yo.lib.gl.stage.landscape.LandscapeInfo
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Shares a local landscape as a zip of its folder, served by ShareFileProvider. */
object LandscapeShareHelper {
    class ShareData(val name: String, val file: File)

    fun prepare(context: Context, info: LandscapeInfo): ShareData {
        val folder = File(info.id)
        /**
         * The zip is named after the folder, so sharing the same landscape again overwrites the
         * earlier file.
         */
        val file = File(ShareFileProvider.getDir(context), folder.name + ".zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            folder.listFiles()?.forEach { f ->
                zip.putNextEntry(ZipEntry(f.name))
                f.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        val name = if (info.hasManifest()) info.manifest.name else folder.name
        return ShareData(name, file)
    }

    fun createIntent(context: Context, data: ShareData): Intent {
        // The read-grant flag lets the receiving app open the content URI without a permission of
        // its own.
        val send = Intent(Intent.ACTION_SEND)
            .setType(ShareFileProvider.TYPE)
            .putExtra(Intent.EXTRA_STREAM, ShareFileProvider.getUri(context, data.file))
            .putExtra(Intent.EXTRA_SUBJECT, data.name)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(send, RsLocale.get("Share"))
    }
}
