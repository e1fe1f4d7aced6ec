package yo.host.ui.landscape.controller

import android.net.Uri
import com.squareup.picasso.Picasso
import yo.host.ui.landscape.model.LandscapeItem
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import java.io.File

/** Deletes a local landscape: its folder, its info and its picture in Picasso's cache. */
class LandscapeRemover(private val picasso: Picasso) {
    fun remove(item: LandscapeItem): Boolean {
        val folder = File(item.id)
        if (!folder.isDirectory || !folder.deleteRecursively()) return false
        LandscapeInfoCollection.geti().remove(item.id)
        item.photoUrl?.let { picasso.invalidate(Uri.parse(it)) }
        return true
    }
}
