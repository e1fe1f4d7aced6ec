package rs.lib.mp.color;

/**
 * A colour transform is 8 floats: red, green, blue and alpha multipliers, then their offsets
 * (0..1). A colour c becomes c * multiplier + offset, channel by channel.
 */
public class ColorTransformUtil {
    public static float[] create() {
        return new float[]{1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f};
    }

    /** Multiplies by the colour, blended in by amount (1 is the full colour). */
    public static void tint(float[] ct, int color, float amount) {
        for (int i = 0; i < 3; i++) {
            ct[i] = 1f - amount + amount * channel(color, i);
            ct[i + 4] = 0f;
        }
        ct[3] = 1f;
        ct[7] = 0f;
    }

    public static void tint(float[] ct, int color) {
        tint(ct, color, 1f);
    }

    /** Moves toward the colour by amount (1 replaces the colour). */
    public static void colorize(float[] ct, int color, float amount) {
        for (int i = 0; i < 3; i++) {
            ct[i] = 1f - amount;
            ct[i + 4] = amount * channel(color, i);
        }
        ct[3] = 1f;
        ct[7] = 0f;
    }

    public static void colorize(float[] ct, int color) {
        colorize(ct, color, 1f);
    }

    public static void setColor(float[] ct, int color) {
        colorize(ct, color, 1f);
    }

    /** out = a, then b: out may be a or b. */
    public static void concat(float[] a, float[] b, float[] out) {
        for (int i = 0; i < 4; i++) {
            float mul = a[i] * b[i];
            out[i + 4] = a[i + 4] * b[i] + b[i + 4];
            out[i] = mul;
        }
    }

    /** The RGB colour that the transform makes of the given one. */
    public static int apply(float[] ct, int color) {
        int rgb = 0;
        for (int i = 0; i < 3; i++) {
            float v = channel(color, i) * ct[i] + ct[i + 4];
            rgb = (rgb << 8) | Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
        }
        return rgb;
    }

    private static float channel(int color, int i) {
        return ((color >> (16 - 8 * i)) & 0xff) / 255f;
    }
}
