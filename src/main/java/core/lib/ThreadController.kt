package core.lib

import android.os.Handler
import android.os.Looper

/** Runs actions later on the main looper, through its main queue. */
class ThreadController {
    private val mainQueue = MainQueue()

    fun getMainQueue(): MainQueue = mainQueue

    fun post(action: () -> Unit) = mainQueue.post(action)

    /** Actions posted before start() wait, and run in order once it has started. */
    class MainQueue {
        private val waiting = ArrayList<() -> Unit>()
        private var isStarted = false

        fun start() {
            if (isStarted) return
            isStarted = true
            waiting.forEach { post(it) }
            waiting.clear()
        }

        fun post(action: () -> Unit) {
            if (isStarted) Handler(Looper.getMainLooper()).post { action() } else waiting.add(action)
        }
    }
}
