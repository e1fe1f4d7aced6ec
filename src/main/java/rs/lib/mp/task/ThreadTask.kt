package rs.lib.mp.task

import android.os.Handler
import android.os.Looper

/** Runs doRun() on a worker thread, then finishes on the main looper: done, or with what doRun() threw. */
abstract class ThreadTask<T> : Task<T>() {
    protected abstract fun doRun()

    override fun doStart() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val error = try {
                doRun()
                null
            } catch (t: Throwable) {
                t
            }
            main.post { if (error == null) done() else errorFinish(error) }
        }.start()
    }
}
