package app.main.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import core.lib.Engine
import rs.lib.gl.ui.Container
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Stage
import rs.lib.pixi.Sprite
import shared.lib.gl.display.text.FontStyle
import shared.lib.gl.stage.scheme.UiScheme
import shared.lib.signal.Signal
import shared.lib.signal.TickEvent
import shared.lib.view.text.TextField
import yo.lib.gl.stage.YoStage

/**
 * Stand-in for the GL renderer, which is not rebuilt: this view draws each visible display object
 * of its stage as a placeholder shape with no GL: a sprite as a rectangle of its texture's size and
 * colour, a text field as its text, any other sized leaf as a rectangle of its colour; with tint,
 * colour transform and alpha. On each tick it lays out the stage's controls and redraws.
 */
class MainView(context: Context) : View(context) {
    val stage = Stage()
    val onConfigurationChange = Signal<Event>()
    private val dom = Dom(stage)
    private val paint = Paint()

    private val onTick = EventListener<TickEvent> {
        validate(stage)
        invalidate()
    }

    fun getDom(): Dom = dom

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Engine.getInstance().ticker.onTick.add(onTick)
    }

    override fun onDetachedFromWindow() {
        Engine.getInstance().ticker.onTick.remove(onTick)
        super.onDetachedFromWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onConfigurationChange.dispatch(Event("configurationChange"))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val width = w.toFloat()
        val height = h.toFloat()
        stage.setSize(width, height)
        // The layers over the landscape are sized first: the HUD reads its height when the landscape resizes.
        for (layer in stage.children.reversed()) {
            if (layer is Container) layer.setSize(width, height)
            if (layer is YoStage) layer.setSize(width, height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        draw(canvas, stage, 1f, null)
    }

    private fun validate(dob: DisplayObject) {
        if (dob is Container) dob.apply()
        if (dob is DisplayObjectContainer) dob.children.toList().forEach { validate(it) }
    }

    private fun draw(canvas: Canvas, dob: DisplayObject, parentAlpha: Float, parentCt: FloatArray?) {
        val alpha = parentAlpha * dob.alpha
        if (!dob.isVisible || alpha <= 0f) return
        val own = dob.colorTransform
        val ct = if (own != null && parentCt != null) FloatArray(8).also { ColorTransformUtil.concat(own, parentCt, it) } else own ?: parentCt
        canvas.save()
        canvas.translate(dob.x, dob.y)
        canvas.rotate(Math.toDegrees(dob.rotation.toDouble()).toFloat())
        canvas.scale(dob.scaleX, dob.scaleY)
        when (dob) {
            is DisplayObjectContainer -> dob.children.forEach { draw(canvas, it, alpha, ct) }
            is Sprite -> dob.texture?.let { fill(canvas, it.width, it.height, multiply(it.color, dob.color), alpha, ct) }
            is TextField -> {
                setPaint(dob.color, alpha, ct)
                paint.textSize = dob.fontStyle.size
                canvas.drawText(dob.text, 0f, dob.fontStyle.size * 0.8f, paint)
            }
            else -> if (dob.width > 0f && dob.height > 0f) fill(canvas, dob.width, dob.height, dob.color, alpha, ct)
        }
        canvas.restore()
    }

    private fun fill(canvas: Canvas, width: Float, height: Float, color: Int, alpha: Float, ct: FloatArray?) {
        setPaint(color, alpha, ct)
        canvas.drawRect(0f, 0f, width, height, paint)
    }

    private fun setPaint(color: Int, alpha: Float, ct: FloatArray?) {
        val rgb = if (ct == null) color else ColorTransformUtil.apply(ct, color)
        paint.color = (Math.round(alpha * 255f) shl 24) or (rgb and 0xffffff)
    }

    private fun multiply(a: Int, b: Int): Int {
        var rgb = 0
        for (shift in intArrayOf(16, 8, 0)) rgb = rgb or (((a shr shift and 0xff) * (b shr shift and 0xff) / 255) shl shift)
        return rgb
    }
}

/** The main view's document: its stage and the style set of the UI's text. */
class Dom(val stage: Stage) {
    private val styleSet = StyleSet(stage.uiScheme)

    fun getStyleSet(): StyleSet = styleSet
}

/** The default font style, and the look's named values (colour, alpha) from the stage's UI scheme. */
class StyleSet(private val scheme: UiScheme) {
    private val defaultStyle = FontStyle()

    fun getDefaultStyle(): FontStyle = defaultStyle

    fun getValue(key: String): Any? = scheme.getValue(key)
}
