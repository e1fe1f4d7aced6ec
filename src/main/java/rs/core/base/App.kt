package rs.core.base

import android.content.Context

/** App-wide state: the application context, set at the start, and the switch for advanced actions. */
object App {
    lateinit var context: Context
    var showAdvanced = true
}
