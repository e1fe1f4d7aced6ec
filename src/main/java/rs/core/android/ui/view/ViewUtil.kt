/*
 * Shows a view, or hides it as GONE so it takes no space.
 */
package rs.core.android.ui.view

import android.view.View

object ViewUtil {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
