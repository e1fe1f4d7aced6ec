package rs.core.android.util

import android.content.Intent
import android.net.Uri
import rs.core.base.App

object UrlUtil {
    /** Opens the URL in the app that views it; does nothing for null. */
    fun open(url: String?) {
        url ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.context.startActivity(intent)
    }
}
