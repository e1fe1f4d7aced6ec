/*
 * DEBUG reads Debug.enabled anew each time it is accessed.
 */
package rs.core

import rs.lib.mp.Debug

object AppBuildConfig {
    val DEBUG get() = Debug.enabled
}
