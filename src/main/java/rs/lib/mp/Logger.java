/*
 * Static wrappers over android.util.Log: log and trace pass the message unchanged, while debug and
 * info first run String.format.
 */
package rs.lib.mp;

import java.util.Locale;

/** Writes to android.util.Log; the format is String.format's. */
public class Logger {
    public static void log(String message) {
        android.util.Log.i("yo", message);
    }

    public static void trace(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void debug(String tag, String format, Object... args) {
        // Locale.US makes %f print a dot as the decimal separator on any device.
        android.util.Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void info(String tag, String format, Object... args) {
        android.util.Log.i(tag, String.format(Locale.US, format, args));
    }
}
