/*
 * Opens the app through openApp and checks the temperature indicator in the inspector. Its text
 * follows weather changes and the unit system, and its colour follows the stage's UI scheme. Its
 * expand mark, hint pulse and transparent skin react to their setters.
 */
package yo.lib.gl.ui

import android.os.Looper.getMainLooper
import app.stage.overlay.openApp
import app.stage.overlay.screen
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.gl.display.GlContainer
import rs.lib.pixi.Sprite
import shared.lib.units.UnitSystemManager
import yo.lib.model.location.moment.MomentModelDelta

@RunWith(RobolectricTestRunner::class)
class TemperatureIndicatorTest {
    @Test
    fun showsTemperatureAndFollowsWeatherUnitAndScheme() {
        val app = openApp()
        val indicator = app.screen().inspectorFolderController.temperatureIndicator
        val moment = app.yostage.stageModel.moment
        moment.weather.temperature = 20f
        // Setting the field alone is not enough. Applying a weather delta to the moment is what
        // makes the indicator read 20°.
        moment.apply(MomentModelDelta().apply { weather = true })
        assertEquals("20°", indicator.txt.text)
        UnitSystemManager.getInstance().id = UnitSystemManager.US
        // Idling after the switch to US lets the change reach the indicator, giving 68° for 20.
        // Switching back to metric without idling leaves 68° in place, since that update has not
        // run yet.
        shadowOf(getMainLooper()).idle()
        UnitSystemManager.getInstance().id = UnitSystemManager.METRIC
        assertEquals("68°", indicator.txt.text)
        app.view.stage.uiScheme.set("color", 0xff0000)
        assertEquals(0xff0000, indicator.txt.color)
    }

    @Test
    fun expandMarkHintPulseAndTransparentSkin() {
        val indicator = openApp().screen().inspectorFolderController.temperatureIndicator
        val mark = indicator.children.single { it is Sprite }
        assertFalse(mark.isVisible)
        indicator.setExpandable(true)
        assertTrue(mark.isVisible)
        indicator.setExpandHintVisible(true)
        // After 375 ms of looper time, the hint has brought the mark's alpha to about 0.5.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(375))
        assertEquals(.5f, mark.alpha, .05f)
        indicator.setExpandHintVisible(false)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(375))
        // Turning the hint off restores full alpha after the same wait.
        assertEquals(1f, mark.alpha)
        val skin = GlContainer()
        indicator.setTransparentSkin(skin)
        indicator.setTransparent(true)
        // apply() puts the transparent skin in place as child 0.
        indicator.apply()
        assertSame(skin, indicator.getChildAt(0))
    }
}
