package rs.lib.util

import android.os.Looper
import rs.lib.mp.ErrorReporter

object Checks {
    /** Reports a null value and goes on: the caller handles the null. */
    fun checkNotNull(value: Any?, message: String) {
        if (value == null) ErrorReporter.report(IllegalStateException(message))
    }

    fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "must be called on the main thread" }
    }

    fun checkWorkerThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "must not be called on the main thread" }
    }
}
