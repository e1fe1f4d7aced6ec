/*
 * Robolectric tests of the station landscape, built on its own ticker and stage model. show() sets
 * noon and an 800 x 600 stage before the landscape goes in. The tests then find its parts in the
 * land's seasonBook container. They check that the parts exist, the view scale, sky crossings,
 * wind gusts during play and the turbine wheel's turning and lighting.
 */
package app.station

import java.util.Calendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.mp.Ticker
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import yo.host.ui.landscape.repository.LocalLandscapeRepository
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.parts.CrossingPart
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.stage.model.YoStageModelDelta

@RunWith(RobolectricTestRunner::class)
class StationLandscapeTest {
    /**
     * This private ticker never runs on its own, so each tick call decides how much time passes.
     */
    private val ticker = Ticker()
    private val model = YoStageModel(ticker)
    private val stage = YoStage(Renderer(RuntimeEnvironment.getApplication()), model)

    private fun show(): StationLandscape {
        // Noon is set before the landscape attaches, so the first lighting is daytime.
        model.moment.localTime.set(Calendar.HOUR_OF_DAY, 12)
        stage.setSize(800f, 600f)
        return StationLandscape().also {
            it.info = LandscapeInfo(LocalLandscapeRepository.STATION_ID)
            stage.setLandscape(it)
        }
    }

    private fun book(l: Landscape) = l.land.contentContainer.getChildByName("seasonBook") as DisplayObjectContainer

    @Test
    fun sceneBuildsPlaysPausesAndIsDisposed() {
        model.windSpeed2d = 3f
        val l = show()
        for (name in listOf("airplanes", "birds", "balloons", "track", "tunnelFront", "windTurbineSmall", "riverValley", "extra")) {
            assertNotNull(name, book(l).getChildByName(name))
        }
        // The expected scale is built from the 600 stage height set in show().
        assertEquals(600f / 1386.7f, l.view.scale, 1e-4f)

        // Within a minute something crosses in each sky part; far past the land it is gone.
        val crossing = listOf("birds", "airplanes", "balloons").map { book(l).getChildByName(it) as DisplayObjectContainer }
        ticker.tick(CrossingPart.MAX_PAUSE_MS)
        crossing.forEach { assertEquals(1, it.numChildren) }
        ticker.tick(1000000)
        crossing.forEach { assertEquals(0, it.numChildren) }

        // Gusts while playing; the weather's wind when paused and when disposed.
        l.isPlay = true
        ticker.tick(16)
        // A gust stays within 40% of the weather's 3 either way and differs from it.
        assertTrue(model.windSpeed2d in 1.8f..4.2f && model.windSpeed2d != 3f)
        l.isPlay = false
        // Pausing puts the weather's wind back at once, and further ticks keep it there.
        assertEquals(3f, model.windSpeed2d)
        ticker.tick(10000)
        assertEquals(3f, model.windSpeed2d)
        l.isPlay = true
        ticker.tick(16)
        l.dispose()
        // Disposing in the middle of a gust also restores the weather's wind.
        assertEquals(3f, model.windSpeed2d)
        assertTrue(l.view.isDisposed)
    }

    @Test
    fun turbineWheelTurnsBySquaredWindWithItsSignAndFollowsLight() {
        model.windSpeed2d = -3f
        val l = show()
        val wheel = (book(l).getChildByName("windTurbineBig") as DisplayObjectContainer).getChildByName("wheel")
        ticker.tick(1000)
        // Over the 1000 ms tick, a wind of -3 turns the wheel by -(3 squared) = -9 degrees, in
        // radians.
        assertEquals(-9 * Math.PI.toFloat() / 180, wheel.rotation, 1e-5f)

        // The daytime transform is cloned before the light changes, so it can be compared later.
        val day = wheel.colorTransform!!.clone()
        model.moment.localTime.set(Calendar.HOUR_OF_DAY, 23)
        model.apply(YoStageModelDelta().also { it.light = true })
        val night = FloatArray(8).also { model.findColorTransform(it, 1500f) }
        // After a light-only delta at 23 h, the wheel carries the model's transform for 1500.
        assertArrayEquals(night, wheel.colorTransform, 1e-6f)
        // This makes sure night really differs from day, so an unchanged transform cannot pass.
        assertNotEquals(day[0], night[0], 0.1f)
    }
}
