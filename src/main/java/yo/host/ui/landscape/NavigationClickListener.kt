package yo.host.ui.landscape

import android.app.Activity
import android.view.View

/** The toolbar's navigation button acts as Back. */
class NavigationClickListener(private val activity: Activity?) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity?.onBackPressed()
    }
}
