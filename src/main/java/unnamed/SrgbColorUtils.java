/*
 * Converts sRGB channel values to and from linear light, and blends two ARGB colors in linear
 * space, so a midpoint comes out brighter than a plain per-byte average. Alpha is interpolated
 * directly and is not linearized.
 */
package unnamed;

public class SrgbColorUtils {

    public static float toLinear(float mu) {
        // Piecewise sRGB decode of a 0..1 channel: a linear segment near black and a power curve
        // above it.
        if(mu <= 0.04045f) {
            return mu / 12.92f;
        } else {
            return (float)Math.pow((mu + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static float toSrgb(float mu) {
        if(mu <= 0.0031308f) {
            return mu * 12.92f;
        } else {
            return (float)(1.055f * Math.pow(mu, 1.f / 2.4f) - 0.055f);
        }
    }

    public static int blendColors(float s, int startColor, int endColor) {
        if (startColor == endColor) {
            // Equal colors return early, and s is not applied.
            return startColor;
        }
        final float startA = ((startColor >> 24) & 0xff) / 255.0f;
        final float startR = toLinear(((startColor >> 16) & 0xff) / 255.0f);
        final float startG = toLinear(((startColor >>  8) & 0xff) / 255.0f);
        final float startB = toLinear(((startColor      ) & 0xff) / 255.0f);
        final float endA = ((endColor >> 24) & 0xff) / 255.0f;
        final float endR = toLinear(((endColor >> 16) & 0xff) / 255.0f);
        final float endG = toLinear(((endColor >>  8) & 0xff) / 255.0f);
        final float endB = toLinear(((endColor      ) & 0xff) / 255.0f);
        // s is not clamped: 0 gives the start color and 1 the end color. For example, black to
        // white at s 0.5 gives linear 0.5, which maps back to about 0.735, so each channel becomes
        // 188 rather than 128.
        final float r = toSrgb(startR + (endR - startR) * s) * 255.0f;
        final float g = toSrgb(startG + (endG - startG) * s) * 255.0f;
        final float b = toSrgb(startB + (endB - startB) * s) * 255.0f;
        final float a = (startA + (endA - startA) * s) * 255.0f;
        // The rounded channels are packed back into ARGB byte order.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
