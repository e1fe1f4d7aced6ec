/*
 * Sets up process-wide state before any activity: the app context, the debug flag, the image
 * loader, the known local landscapes and the options database, then starts a showcase update when
 * enabled.
 */
package yo.host

import android.app.Application
import android.content.pm.ApplicationInfo
import com.squareup.picasso.Picasso
import rs.core.base.App
import rs.lib.mp.Debug
import yo.host.ui.landscape.repository.LocalLandscapeRepository
import yo.lib.model.database.OptionsDatabase
import yo.lib.model.landscape.LandscapeShowcaseRepository

class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        App.context = this
        // Debug output follows the manifest's debuggable flag.
        Debug.enabled = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
            // Already set: a test host makes an Application per test, and Picasso's singleton outlives it.
        }
        // Registers the station info that MainFragment's checkNotNull expects.
        LocalLandscapeRepository.load(this)
        OptionsDatabase.init(this)
        if (LandscapeShowcaseRepository.sIsEnabled) LandscapeShowcaseRepository.instance.requestUpdateTask().let { if (!it.isStarted) it.start() }
    }
}
