/*
 * Builds a vertical layout holding a title view above a summary view, set through setTitle and
 * setSummary.
 */
package yo.lib.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A tappable setting row: its title over its summary. */
class PropertyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val summary = TextView(context)

    init {
        orientation = VERTICAL
        addView(title)
        addView(summary)
    }

    fun setTopBottomPadding(padding: Int) {
        // Changes only top and bottom, keeping the current left and right padding.
        setPadding(paddingLeft, padding, paddingRight, padding)
    }

    fun setTitle(text: CharSequence) {
        title.text = text
    }

    fun setSummary(text: CharSequence) {
        summary.text = text
    }
}
