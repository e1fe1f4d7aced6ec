/*
 * Passes a colour transform to the object; null clears it.
 */
package rs.lib.pixi;

import rs.lib.mp.pixi.DisplayObject;

public class ColorUtil {
    public static void applyColorTransform(DisplayObject dob, float[] ct) {
        dob.setColorTransform(ct);
    }
}
