package yo.lib.gl.stage.landscape

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rs.core.base.App
import rs.lib.mp.task.Task
import java.io.File

/**
 * Reads the manifest of the landscape whose id is its folder off the main thread, and gives it to
 * the landscape's info in the collection. A folder is an absolute path, or else a path in assets.
 */
class LandscapeManifestLoadTask(private val folder: String) : Task<LandscapeManifest>() {
    private var job: Job? = null

    override fun doStart() {
        job = GlobalScope.launch(Dispatchers.Main) {
            try {
                val manifest = withContext(Dispatchers.IO) { read(folder) }
                LandscapeInfoCollection.geti().get(folder)?.manifest = manifest
                result = manifest
                done()
            } catch (e: Exception) {
                errorFinish(e)
            }
        }
    }

    override fun doCancel() {
        job?.cancel()
    }

    companion object {
        const val MANIFEST = "manifest.json"

        fun read(folder: String): LandscapeManifest {
            val file = File(folder, MANIFEST)
            val stream = if (file.isAbsolute) file.inputStream() else App.context.assets.open(file.path)
            return stream.reader().use { Gson().fromJson(it, LandscapeManifest::class.java) }
        }
    }
}
