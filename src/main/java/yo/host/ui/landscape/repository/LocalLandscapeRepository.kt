package yo.host.ui.landscape.repository

import android.content.Context
import yo.host.ui.landscape.model.LandscapeItem
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask
import yo.skyeraser.core.SkyEraserHelper
import java.io.File

/** The landscapes on this device: the built-in station in assets and the folders the sky eraser made. */
object LocalLandscapeRepository {
    const val STATION_ID = "landscape/station"
    /** The category of the user's own landscapes, the editable ones. */
    const val CATEGORY_AUTHOR = "author"

    /** Puts an info for each landscape into the collection; manifests are loaded later. */
    fun load(context: Context) {
        val collection = LandscapeInfoCollection.geti()
        collection.put(LandscapeInfo(STATION_ID))
        SkyEraserHelper(context).landscapesDir.listFiles()
            ?.filter { File(it, LandscapeManifestLoadTask.MANIFEST).isFile }
            ?.forEach { collection.put(LandscapeInfo(it.path)) }
    }

    fun createItem(categoryId: String, info: LandscapeInfo?, skyEraser: SkyEraserHelper): LandscapeItem {
        val landscapeInfo = checkNotNull(info)
        val title = if (landscapeInfo.hasManifest()) landscapeInfo.manifest.name.orEmpty() else ""
        val item = LandscapeItem(landscapeInfo.id, title, categoryId == CATEGORY_AUTHOR, photoUrl = skyEraser.getPhotoUri(landscapeInfo.id)?.toString())
        item.info = landscapeInfo
        return item
    }
}
