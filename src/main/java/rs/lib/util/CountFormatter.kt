/*
 * Picks the unit by thresholds before rounding, so 999999 prints as 1000.0K and negative counts
 * print unchanged.
 */
package rs.lib.util

import java.util.Locale

/** Short counts: 999, 1.5K, 2.3M. */
class CountFormatter {
    fun format(count: Int): String = when {
        count < 1000 -> count.toString()
        count < 1000000 -> String.format(Locale.US, "%.1fK", count / 1000f)
        else -> String.format(Locale.US, "%.1fM", count / 1000000f)
    }

    companion object {
        val instance = CountFormatter()
    }
}
