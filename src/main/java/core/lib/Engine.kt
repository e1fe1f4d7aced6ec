package core.lib

import rs.lib.mp.Ticker

/** The engine's main thread: the ticker that drives animations and the controller that runs actions on it. */
class Engine private constructor() {
    val ticker = Ticker()
    val mainThread = ThreadController()

    companion object {
        private val instance = Engine()

        @JvmStatic
        fun getInstance(): Engine = instance
    }
}
