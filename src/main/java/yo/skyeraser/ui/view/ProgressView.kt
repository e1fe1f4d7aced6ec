package yo.skyeraser.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a caption over the screen. It takes the taps beneath; a cancelable one goes on a tap. */
class ProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val caption = TextView(context)
    private var isCancelable = true

    init {
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        addView(caption)
        setOnClickListener { if (isCancelable) visibility = GONE }
    }

    fun setText(text: CharSequence) {
        caption.text = text
    }

    fun setCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }
}
