package yo.activity

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.main.App
import app.stage.overlay.LandscapeStageScreen
import app.stage.overlay.MainStageScreen
import app.station.StationLandscape
import core.lib.Engine
import yo.host.ui.landscape.repository.LocalLandscapeRepository
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask

/**
 * The main screen: the station landscape on the YoStage with the HUD screen over it. The engine's
 * ticker runs while the fragment is resumed, and the landscape plays.
 */
class MainFragment : Fragment() {
    lateinit var app: App
    private var screen: LandscapeStageScreen? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        app = App(activity, this)
        val info = checkNotNull(LandscapeInfoCollection.geti().get(LocalLandscapeRepository.STATION_ID))
        if (!info.hasManifest()) info.manifest = LandscapeManifestLoadTask.read(info.id)
        app.yostage.setLandscape(StationLandscape().also { it.info = info })
        showMain()
        return app.view
    }

    /** Opens the HUD screen anew over the landscape, in place of the one shown before. */
    fun showMain() {
        screen?.dispose()
        val screen = MainStageScreen(app)
        screen.yostage = app.yostage
        app.view.stage.addChild(screen)
        screen.setSize(app.view.stage.width, app.view.stage.height)
        screen.init()
        this.screen = screen
    }

    override fun onResume() {
        super.onResume()
        Engine.getInstance().ticker.start()
        app.yostage.landscape?.isPlay = true
    }

    override fun onPause() {
        app.yostage.landscape?.isPlay = false
        Engine.getInstance().ticker.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        screen?.dispose()
        app.yostage.landscape?.dispose()
        super.onDestroyView()
    }
}
