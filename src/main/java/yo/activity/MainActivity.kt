/*
 * Hosts the main fragment as the activity's whole content.
 */
package yo.activity

import android.app.Activity
import android.os.Bundle

/** The launcher: shows the main fragment. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored activity already has its fragment back; adding would make a second.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(android.R.id.content, MainFragment()).commitNow()
        }
    }
}
