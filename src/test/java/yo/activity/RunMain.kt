package yo.activity

import android.os.Looper.getMainLooper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

/** Starts the app here, the host's part only: launches MainActivity, lets 30 s pass, prints what the stage holds. */
@RunWith(RobolectricTestRunner::class)
class RunMain {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        val fragment = activity.get().fragmentManager.findFragmentById(android.R.id.content) as MainFragment
        print(fragment.app.view.stage, "")
        activity.pause().stop().destroy()
    }

    /** Named objects to a depth of 6, and every object of the first two levels. */
    private fun print(dob: DisplayObject, indent: String) {
        val children = (dob as? DisplayObjectContainer)?.children.orEmpty()
        if (dob.name != null || indent.length <= 4) {
            println("$indent${dob.name ?: "-"}: ${dob.javaClass.simpleName} at ${dob.x.toInt()},${dob.y.toInt()}" + if (children.isEmpty()) "" else ", ${children.size} children")
        }
        if (indent.length < 12) children.forEach { print(it, "$indent  ") }
    }
}
