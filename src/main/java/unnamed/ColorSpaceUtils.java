/*
 * Static helpers for packed ARGB colours: source-over compositing, alpha replacement, and sRGB to
 * CIE XYZ conversion used to compute relative luminance.
 */
package unnamed;

import android.graphics.Color;

public final class ColorSpaceUtils {

    /**
     * Composites color1 over color2: an opaque color1 returns its own channels, and a fully
     * transparent color1 over an opaque color2 returns color2's channels.
     */
    public static int alphaBlend(int color1, int color2) {
        final int a = Color.alpha(color1);
        final int r = Color.red(color1);
        final int g = Color.green(color1);
        final int b = Color.blue(color1);

        int ao = Color.alpha(color2);
        int ro = Color.red(color2);
        int go = Color.green(color2);
        int bo = Color.blue(color2);

        // Output alpha is a + ao - a*ao/255 in integer steps; for example, 128 over 128 gives 192.
        ao = screenChannel(a, ao);
        ro = blendChannel(r, a, ro, Color.alpha(color2), ao);
        go = blendChannel(g, a, go, Color.alpha(color2), ao);
        bo = blendChannel(b, a, bo, Color.alpha(color2), ao);
        return Color.argb(ao, ro, go, bo);
    }

    public static int blendChannel(int src, int srcA, int dst, int dstA, int thetaA) {
        // Both inputs are fully transparent, and returning 0 avoids dividing by zero.
        if (thetaA == 0) {
            return 0;
        }
        return (255 * src * srcA + dst * dstA * (255 - srcA)) / (thetaA * 255);
    }

    public static int screenChannel(int src, int dst) {
        return 255 - (255 - dst) * (255 - src) / 255;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and replaces the top byte, so withAlpha(0xFF336699, 128) gives
        // 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * One three-element array per thread, so luminance allocates once per thread and no two
     * threads share an array.
     */
    public static final ThreadLocal<double[]> buffer = new ThreadLocal<>();

    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double sr = r / 255.0;
        // Undoes the sRGB gamma for each channel, then applies the sRGB-to-XYZ matrix scaled so
        // that white has Y = 100.
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = g / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = b / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
        outXyz[0] = 100 * (sr * 0.4124 + sg * 0.3576 + sb * 0.1805);
        outXyz[1] = 100 * (sr * 0.2126 + sg * 0.7152 + sb * 0.0722);
        outXyz[2] = 100 * (sr * 0.0193 + sg * 0.1192 + sb * 0.9505);
    }

    public static double luminance(int color) {
        final double[] result = getXyzBuffer();
        colorToXyz(color, result);
        // Scales Y to 0 to 1: white gives 1.0 and black gives 0.
        return result[1] / 100;
    }

    public static double[] getXyzBuffer() {
        double[] result = buffer.get();
        if (result == null) {
            result = new double[3];
            buffer.set(result);
        }
        return result;
    }
}
