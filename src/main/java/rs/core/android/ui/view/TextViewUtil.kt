package rs.core.android.ui.view

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

object TextViewUtil {
    /** Shows the text underlined, as a link, and calls onClick when it is tapped. */
    fun setLinkText(view: TextView, text: String, onClick: (View) -> Unit) {
        val link = SpannableString(text)
        link.setSpan(UnderlineSpan(), 0, text.length, 0)
        view.text = link
        view.setOnClickListener(onClick)
    }
}
