package rs.lib.mp;

/** The app-wide debug switch, set at the start from the manifest's debuggable flag. */
public class Debug {
    public static boolean enabled = false;
}
