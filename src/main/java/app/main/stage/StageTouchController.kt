package app.main.stage

import android.view.MotionEvent
import android.view.ViewConfiguration
import app.main.App
import kotlin.math.abs
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Stage

/**
 * Hands taps on the main view to the landscape shown, at that stage point. A touch is a tap when it
 * ends within the touch slop of where it began; a visible interactive object of the stage under the
 * point (such as an interactive dark glass) keeps it from the landscape.
 */
class StageTouchController(private val app: App, private val stage: Stage) {
    private var downX = 0f
    private var downY = 0f

    fun start() {
        val slop = ViewConfiguration.get(app.view.context).scaledTouchSlop
        app.view.setOnTouchListener { _, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                }
                MotionEvent.ACTION_UP -> if (abs(e.x - downX) <= slop && abs(e.y - downY) <= slop && hit(stage, e.x, e.y) == null) {
                    app.yostage.landscape?.tap(e.x, e.y)
                }
            }
            true
        }
    }

    fun dispose() {
        app.view.setOnTouchListener(null)
    }

    private fun hit(dob: DisplayObject, x: Float, y: Float): DisplayObject? {
        if (!dob.isVisible) return null
        if (dob is DisplayObjectContainer) {
            return dob.children.asReversed().firstNotNullOfOrNull { hit(it, x, y) }
        }
        if (!dob.isInteractive) return null
        val p = floatArrayOf(x, y)
        dob.globalToLocal(p)
        return if (p[0] in 0f..dob.width && p[1] in 0f..dob.height) dob else null
    }
}
