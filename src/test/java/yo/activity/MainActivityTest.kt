/*
 * Launches MainActivity under Robolectric and checks the station landscape through the app's
 * display tree. It confirms that street life is shown, that trains appear as looper time passes,
 * and that tapping the object named cock with debug on puts a different train on the track. The
 * main looper is driven by hand, so each wait is an explicit idleFor step. Touches are sent as raw
 * MotionEvents at the global point of the named object.
 */
package yo.activity

import android.os.Looper.getMainLooper
import android.view.MotionEvent
import app.station.StationLandscape
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.Debug
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.town.train.Train

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Depth-first search by name. It returns this object if its name matches, else the first match
     * among a container's children in order. A leaf or a miss gives null.
     */
    private fun find(dob: DisplayObject, name: String): DisplayObject? =
        if (dob.name == name) dob else (dob as? DisplayObjectContainer)?.children?.firstNotNullOfOrNull { find(it, name) }

    @Test
    fun stationShowsTrainsComeAndTapAtCockStartsTrain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = (activity.get().fragmentManager.findFragmentById(android.R.id.content) as MainFragment).app
        val station = app.yostage.landscape as StationLandscape
        assertNotNull(find(app.view.stage, "streetLife"))

        val trains = HashSet<Train>()
        // Samples currentTrain every 500 ms of looper time for 30 steps, 15 s in all. The set
        // counts a train seen at several samples only once, and the test needs just one.
        repeat(30) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            station.trainsPart.currentTrain?.let { trains += it }
        }
        assertFalse(trains.isEmpty())

        // In debug the cock's tap replaces the train on the track with a new one.
        Debug.enabled = true
        val before = station.trainsPart.currentTrain
        // Converts the cock's local origin to global coordinates in place, which is what
        // dispatchTouchEvent takes. checkNotNull fails the test at once if no object has that
        // name.
        val p = floatArrayOf(0f, 0f).also { checkNotNull(find(app.view.stage, "cock")).localToGlobal(it) }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            app.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0))
        }
        assertNotNull(station.trainsPart.currentTrain)
        // assertNotSame compares references, so a new train object is required, not just a
        // non-null one.
        assertNotSame(before, station.trainsPart.currentTrain)
        activity.pause().stop().destroy()
    }
}
