package rs.lib.mp.sound

import rs.lib.mp.Logger

/** Stand-in for the sound player: there is no audio device here, so a sound is only logged. */
object SoundManager {
    fun play(name: String?) {
        if (name != null) Logger.log("sound $name")
    }
}
