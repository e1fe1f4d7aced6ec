/*
 * Robolectric tests of the main stage screen, run on a test landscape with a fixed land height and
 * vector scale. The tests drive the engine's shared ticker by hand to step fades and transitions.
 * They check the HUD conflict level and the dark glass's order and fades. They also check
 * messages, stage modes, the inspector transition, games and rebuilding on a configuration change.
 */
package app.stage.overlay

import android.content.res.Configuration
import android.os.Looper.getMainLooper
import app.main.App
import app.main.stage.game.Game
import core.lib.Engine
import core.lib.shape.DarkGlass
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.Debug
import shared.lib.view.text.TextField
import yo.activity.MainFragment
import yo.lib.gl.stage.landscape.*

/** A land 400 high in a view of vector scale 1.5, with a HUD conflict level when not -1. */
class TestLandscape(level: Int) : Landscape() {
    init {
        // A level of -1 adds no view info, so the manifest carries no conflict level.
        info = LandscapeInfo("test").apply { manifest = LandscapeManifest().apply { if (level != -1) views.add(LandscapeViewInfo().also { it.hudConflictLevel = level }) } }
    }

    override fun doInit() {
        // The view's vector scale of 1.5 and the land height of 400 are the numbers behind the
        // expected conflict level.
        view = LandscapeView(this).apply { vectorScale = 1.5f; addLandPart(LandPart("land").also { it.height = 400f }) }
    }
}

/** The main fragment's app with the test landscape and the HUD screen, on a main view of 480 x 800. */
fun openApp(level: Int = -1): App {
    val fragment = MainFragment()
    fragment.app = App(RuntimeEnvironment.getApplication(), fragment)
    fragment.app.yostage.setLandscape(TestLandscape(level))
    fragment.showMain()
    // Laying out at 480 x 800 gives the view height of 800 used in the conflict level.
    fragment.app.view.layout(0, 0, 480, 800)
    return fragment.app
}

/**
 * single() throws if there is no screen or more than one, so each test sees exactly one.
 */
fun App.screen() = view.stage.children.filterIsInstance<MainStageScreen>().single()

@RunWith(RobolectricTestRunner::class)
class LandscapeStageScreenTest {
    private val ticker = Engine.getInstance().ticker

    @Test
    fun initMakesControllersAndReadsHudConflictFromManifest() {
        val screen = openApp(100).screen()
        assertEquals(11, screen.hud.numChildren)
        // 800 + 2 * (-400 + 100 * 1.5)
        assertEquals(300, screen.hudReadConflict.getLevel())
        // With no view info in the manifest the level stays -1.
        assertEquals(-1, openApp().screen().hudReadConflict.getLevel())
    }

    @Test
    fun darkGlassShowsFadesOutAndFadesInBelowHud() {
        val screen = openApp().screen()
        screen.showDarkGlass(true)
        val glass = screen.children.single { it is DarkGlass }
        // When shown, the glass sits just above the HUD. After the 1600 ms fade-out it is
        // detached.
        assertEquals(screen.children.indexOf(screen.hud) + 1, screen.children.indexOf(glass))
        screen.fadeDarkGlass(false)
        ticker.tick(1600)
        assertNull(glass.parent)
        screen.fadeDarkGlass(true)
        // Fading in again puts it back just below the HUD.
        assertEquals(screen.children.indexOf(screen.hud) - 1, screen.children.indexOf(glass))
        ticker.tick(800)
        assertEquals(.4f, glass.alpha, 1e-4f)
        screen.fadeDarkGlass(false)
        ticker.tick(800)
        screen.fadeDarkGlass(true)
        ticker.tick(800)
        // A fade-out cut short by a fade-in leaves the glass attached.
        assertSame(screen, glass.parent)
    }

    @Test
    fun messageShowsThenDarkGlassFades() {
        val screen = openApp().screen()
        screen.showDarkGlass(true)
        val count = screen.numChildren
        screen.showMessage("Hello station")
        assertEquals(count + 1, screen.numChildren)
        assertEquals("Hello station", (screen.children.last() as TextField).text)
        ticker.tick(4000)
        // The message goes after 4000 ms. Only then does the glass fade, and it is gone 1600 ms
        // later.
        assertEquals(count, screen.numChildren)
        ticker.tick(1600)
        assertEquals(count - 1, screen.numChildren)
        assertFalse(screen.children.any { it is DarkGlass })
    }

    @Test
    fun stageModeUpdatesControllersOncePerChange() {
        val screen = openApp().screen()
        val live = screen.liveButtonController.view
        screen.setStageMode(1)
        assertFalse(live.isVisible)
        live.isVisible = true
        screen.setStageMode(1)
        // Setting the same mode again leaves the hand-set visibility alone, so controllers react
        // only to a real change.
        assertTrue(live.isVisible)
        screen.setStageMode(0)
        assertTrue(screen.infoFlowController.view.isVisible)
    }

    @Test
    fun inspectorTransitionMovesThenSnapsOpen() {
        Debug.enabled = false
        val screen = openApp().screen()
        val folder = screen.inspectorFolderController
        screen.beginInspectorTransition(.2f, true)
        assertFalse(screen.forecastPanelController.getInteractiveView().isInteractive)
        screen.setTransitionPhase(.8f)
        // A transition phase of .8, from a start of .2, gives the folder a phase of .6.
        assertEquals(.6f, folder.getPhase(), 1e-4f)
        screen.restoreInteractive()
        ticker.tick(300)
        assertTrue(folder.view.isOpen())
        assertFalse(folder.isInTransition())
        // After restoreInteractive and 300 ms the folder snaps fully open and the time bar takes
        // taps again.
        assertTrue(screen.timeBarController.getInteractiveView().isInteractive)
    }

    @Test
    fun gameIsAddedAndRemoved() {
        val screen = openApp().screen()
        val game = Game()
        screen.addGame(game)
        assertSame(screen, game.parent)
        screen.removeGame()
        assertNull(game.parent)
    }

    @Test
    fun configurationChangeReopensMainScreen() {
        val app = openApp()
        val old = app.screen()
        app.view.dispatchConfigurationChanged(Configuration())
        shadowOf(getMainLooper()).idle()
        // Idling the main looper runs the posted rebuild, so the old screen is disposed and a new
        // one replaces it.
        assertTrue(old.isDisposed)
        assertNotSame(old, app.screen())
    }
}
