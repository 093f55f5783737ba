/*
 * Stand-in for the photo-filter library's native image processor (not served by any registry this
 * build reaches). Written from the app's calls: each method changes the pixels of the given mutable
 * bitmap in place, in Java instead of native code.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    /** Maps each of red, green and blue through the same 256-entry curve. */
    public static void applyRGBCurve(Bitmap bitmap, int[] rgb, int width, int height) {
        applyChannelCurves(bitmap, rgb, rgb, rgb, width, height);
    }

    /** Maps each channel through its own 256-entry curve; a null curve leaves that channel. */
    public static void applyChannelCurves(Bitmap bitmap, int[] red, int[] green, int[] blue, int width, int height) {
        int[] pixels = read(bitmap, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = red != null ? red[Color.red(p)] : Color.red(p);
            int g = green != null ? green[Color.green(p)] : Color.green(p);
            int b = blue != null ? blue[Color.blue(p)] : Color.blue(p);
            pixels[i] = Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
        }
        write(bitmap, pixels, width, height);
    }

    /** Adds the value (negative darkens) to every channel. */
    public static void doBrightness(Bitmap bitmap, int value, int width, int height) {
        int[] pixels = read(bitmap, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                    clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
        }
        write(bitmap, pixels, width, height);
    }

    /** Adds depth times each colour factor (0..1) to its channel. */
    public static void doColorOverlay(Bitmap bitmap, int depth, float red, float green, float blue,
                                      int width, int height) {
        int[] pixels = read(bitmap, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Math.round(Color.red(p) + depth * red)),
                    clamp(Math.round(Color.green(p) + depth * green)), clamp(Math.round(Color.blue(p) + depth * blue)));
        }
        write(bitmap, pixels, width, height);
    }

    /** Scales each channel's distance from mid-grey by the factor (1 keeps the picture). */
    public static void doContrast(Bitmap bitmap, float contrast, int width, int height) {
        int[] pixels = read(bitmap, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Math.round((Color.red(p) - 128) * contrast + 128)),
                    clamp(Math.round((Color.green(p) - 128) * contrast + 128)),
                    clamp(Math.round((Color.blue(p) - 128) * contrast + 128)));
        }
        write(bitmap, pixels, width, height);
    }

    /** Multiplies each pixel's saturation by the level (0 gives grey, 1 keeps the picture). */
    public static void doSaturation(Bitmap bitmap, float level, int width, int height) {
        int[] pixels = read(bitmap, width, height);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            Color.colorToHSV(p, hsv);
            hsv[1] = Math.max(0f, Math.min(1f, hsv[1] * level));
            pixels[i] = Color.HSVToColor(Color.alpha(p), hsv);
        }
        write(bitmap, pixels, width, height);
    }

    private static int[] read(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static void write(Bitmap bitmap, int[] pixels, int width, int height) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
