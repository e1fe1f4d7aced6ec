package yo.skyeraser.core

import android.content.Context
import android.net.Uri
import java.io.File

/** Where the sky eraser keeps the landscapes it makes: a folder each, with a manifest and the photo. */
class SkyEraserHelper(context: Context) {
    val landscapesDir = File(context.filesDir, "landscapes")

    /** The photo of a local landscape; null for a landscape in assets. */
    fun getPhotoUri(landscapeId: String): Uri? {
        val photo = File(landscapeId, PHOTO)
        return if (photo.isAbsolute) Uri.fromFile(photo) else null
    }

    companion object {
        const val PHOTO = "photo.jpg"
    }
}
