package app.main

import android.app.Fragment
import android.content.Context
import app.main.view.MainView
import core.lib.Engine
import rs.lib.mp.pixi.Renderer
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.model.YoStageModel

/**
 * The main screen's parts: the fragment that shows it, its main view with the display stage, and
 * the YoStage on that stage, whose stage model's time passes with the engine's ticker.
 */
class App(context: Context, private val fragment: Fragment) {
    val view = MainView(context)
    val yostage = YoStage(Renderer(context), YoStageModel(Engine.getInstance().ticker))

    init {
        view.stage.addChild(yostage)
    }

    fun getFragment(): Fragment = fragment
}
