/*
 * Hosts the landscape card fragment and lets it handle Back first.
 */
package yo.host.ui.landscape.card

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lib.android.fragment.BaseFragment

/** Shows the card for the bundle of LandscapeCardFragment.newInstance in the intent's extras. */
class LandscapeCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = LandscapeCardFragment()
            // The extras are passed on whole as the fragment's arguments.
            fragment.arguments = intent.extras
            fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = fragmentManager.findFragmentById(android.R.id.content) as? BaseFragment
        // Falls back to the default Back only when the fragment isn't a BaseFragment or doesn't
        // consume it.
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }
}
