package rs.lib.mp;

/** Reports errors that the program goes on after: they are logged. */
public class ErrorReporter {
    public static void report(Throwable t) {
        android.util.Log.e("yo", "error reported", t);
    }
}
