/*
 * Reads the debug switch from Debug.enabled on every access.
 */
package core.lib

import rs.lib.mp.Debug

object Platform {
    val isDebug: Boolean
        get() = Debug.enabled
}
