/*
 * Spins a wheel sprite at a rate derived from the 2D wind speed and tints it by light for its
 * distance. update recomputes rotationSpeed from the wind and then the tint, and onTick adds
 * rotationSpeed times elapsed seconds to the rotation on every tick. doAttach must find the
 * "wheel" child before calling update, because myWheel is lateinit and both the tick and the tint
 * use it.
 */
package app.station

import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.stage.model.YoStageModelDelta
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.pixi.ColorUtil
import rs.lib.pixi.Sprite

class WindWheelPart(path: String, myDistance: Float) : LandscapePart(path) {
    private lateinit var myWheel: Sprite
    private var rotationSpeed = 0f
    private val colorTransform = ColorTransformUtil.create()

    private val onTick = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            val timeSpeed = stageModel.ticker.deltaMs / 1000.0f
            val speed = rotationSpeed * timeSpeed
            // rotationSpeed is per second, so scaling it by deltaMs/1000 keeps the spin
            // independent of frame rate.
            myWheel.rotation += speed
        }
    }

    init {
        this.myDistance = myDistance
        add(StaticObjectPart("base", myDistance))
    }

    override fun doAttach() {
        stageModel.ticker.onTick.add(onTick)

        val wheel = contentContainer.getChildByName("wheel")
        this.myWheel = wheel as Sprite
        
        update()
    }

    override fun doDetach() {
        stageModel.ticker.onTick.remove(onTick)
    }

    override fun doStageModelChange(delta: YoStageModelDelta) {
        // Weather changes recompute both speed and tint, while a light-only change just re-tints.
        if (delta.all || delta.weather) {
            update()
            return
        }

        if (delta.light) {
            updateLight()
        }
    }

    fun update() {
        var speed = stageModel.windSpeed2d
        // Squares the wind speed as degrees per second and converts it to radians, restoring the
        // sign afterwards; for example, a speed of -3 gives 9°/s, which becomes -0.157 rad/s.
        rotationSpeed = (((speed * speed).toDouble() * Math.PI) / 180).toFloat()
        if (speed < 0) {
            rotationSpeed = -rotationSpeed
        }
        updateLight()
    }

    fun updateLight() {
        stageModel.findColorTransform(colorTransform, myDistance)
        ColorUtil.applyColorTransform(myWheel, colorTransform)
    }
}
