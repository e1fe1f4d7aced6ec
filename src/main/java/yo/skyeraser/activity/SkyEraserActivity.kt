package yo.skyeraser.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import rs.core.locale.RsLocale
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask
import java.io.File

/**
 * The sky eraser's screen for a local landscape, the folder named by the intent's data. The photo
 * editor itself is not rebuilt: for Edit and Properties alike it edits the landscape's name, saves
 * the manifest and returns RESULT_OK with the landscape id.
 */
class SkyEraserActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val folder = checkNotNull(intent.dataString)
        val manifest = LandscapeManifestLoadTask.read(folder)
        val name = EditText(this)
        name.setText(manifest.name)
        val save = Button(this)
        save.text = RsLocale.get("Save")
        save.setOnClickListener {
            manifest.name = name.text.toString()
            File(folder, LandscapeManifestLoadTask.MANIFEST).writeText(Gson().toJson(manifest))
            LandscapeInfoCollection.geti().get(folder)?.manifest = manifest
            setResult(RESULT_OK, Intent().setData(intent.data))
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(name)
        layout.addView(save)
        setContentView(layout)
    }
}
