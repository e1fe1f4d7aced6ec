/*
 * Shows three pumpkins on the street while the stage model's day reports notable date 1, and
 * removes them otherwise. updateContent compares that check with the pumpkinsVisible flag and adds
 * or disposes pumpkins only when the state flips. It runs on attach and on stage model changes
 * that touch the day. doDetach clears both the pumpkins and the flag, so a later attach builds
 * them again. Each pumpkin shares the street life projector and is placed in screen coordinates
 * scaled by vectorScale.
 */
package app.station

import java.util.ArrayList
import rs.lib.util.RandomUtil
import yo.lib.gl.effects.halloween.Pumpkin
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.stage.model.YoStageModelDelta

class PumpkinsPart : LandscapePart() {
    /**
     * Holds the pumpkins now on stage; it is empty whenever pumpkinsVisible is false.
     */
    private val pumpkins = ArrayList<Pumpkin>()

    private var pumpkinsVisible = false

    private fun addPumpkin(pumpkin: Pumpkin) {
        contentContainer.addChild(pumpkin)
        pumpkins.add(pumpkin)
    }

    private fun addContent() {
        val stationLandscape = view.landscape as StationLandscape
        // Throws IllegalStateException if the street life has no projector yet, because every
        // pumpkin created below is given that projector.
        checkNotNull(stationLandscape.streetLife.projector)
        val worldZ = 790f * vectorScale

        var pumpkin = createPumpkin()
        pumpkin.worldZ = worldZ
        pumpkin.screenX = 283.45f * vectorScale
        pumpkin.screenY = 1161.35f * vectorScale
        // A random tilt of -10 to 10 degrees is turned into radians: for example, 5 degrees gives
        // 5 * π / 180 ≈ 0.087.
        pumpkin.rotation = (RandomUtil.randomFloat(-10f, 10f) * Math.PI / 180f).toFloat()
        pumpkin.scale = 0.6f
        addPumpkin(pumpkin)

        pumpkin = createPumpkin()
        pumpkin.worldZ = worldZ
        pumpkin.screenX = 712.6f * vectorScale
        pumpkin.screenY = 1161.35f * vectorScale
        pumpkin.rotation = (RandomUtil.randomFloat(-10f, 10f) * Math.PI / 180f).toFloat()
        pumpkin.scale = 0.6f
        addPumpkin(pumpkin)

        pumpkin = createPumpkin()
        pumpkin.worldZ = worldZ
        pumpkin.screenX = 849.25f * vectorScale
        pumpkin.screenY = 1135.4f * vectorScale
        pumpkin.rotation = (RandomUtil.randomFloat(-10f, 10f) * Math.PI / 180f).toFloat()
        pumpkin.scale = 0.4f
        addPumpkin(pumpkin)
    }

    private fun removeContent() {
        for (pumpkin in pumpkins) {
            pumpkin.dispose()
        }
        // The list is cleared after disposal so that a later addContent starts from an empty list.
        pumpkins.clear()
    }

    private fun updateContent() {
        val visible = myLandscape.stageModel.day.isNotableDate(1)
        // This early return stops repeated day changes from adding a second set of pumpkins.
        if (pumpkinsVisible == visible) {
            return
        }
        pumpkinsVisible = visible
        if (visible) {
            addContent()
        } else {
            removeContent()
        }
    }

    override fun doAttach() {
        updateContent()
    }

    override fun doDetach() {
        if (pumpkinsVisible) {
            pumpkinsVisible = false
            removeContent()
        }
    }

    override fun doStageModelChange(delta: YoStageModelDelta) {
        // The part reacts only when the delta flags all or day; other changes cannot change
        // visibility here.
        if (delta.all || delta.day) {
            updateContent()
        }
    }

    private fun createPumpkin(): Pumpkin {
        val stationLandscape = view.landscape as StationLandscape
        val projector = stationLandscape.streetLife.projector
        return Pumpkin(view).also {
            it.isZOrderUpdateEnabled = true
            it.projector = projector
        }
    }
}
