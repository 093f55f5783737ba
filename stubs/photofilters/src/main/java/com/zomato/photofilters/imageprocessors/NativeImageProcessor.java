/*
 * Stand-in for the photo filter library's native image processor (com.zomato:photofilters, not
 * served from Maven Central). Written from what BitmapFilters calls: each method changes the
 * pixels of the given (mutable) bitmap in place, in plain Java.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    private interface PixelOp {
        int apply(int r, int g, int b, int a);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : Math.round(value));
    }

    private static void forEachPixel(Bitmap bitmap, int width, int height, PixelOp op) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = op.apply(Color.red(p), Color.green(p), Color.blue(p), Color.alpha(p));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Maps every channel through the same 256-entry curve. */
    public static void applyRGBCurve(Bitmap bitmap, int[] rgb, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> Color.argb(a, clamp(rgb[r]), clamp(rgb[g]), clamp(rgb[b])));
    }

    /** Maps each channel through its own curve; a null curve leaves that channel as it is. */
    public static void applyChannelCurves(Bitmap bitmap, int[] red, int[] green, int[] blue, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> Color.argb(a,
                red == null ? r : clamp(red[r]),
                green == null ? g : clamp(green[g]),
                blue == null ? b : clamp(blue[b])));
    }

    /** Adds the value to every channel. */
    public static void doBrightness(Bitmap bitmap, int value, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> Color.argb(a, clamp(r + value), clamp(g + value), clamp(b + value)));
    }

    /** Adds depth times the colour's channel (0..1) to each channel. */
    public static void doColorOverlay(Bitmap bitmap, int depth, float red, float green, float blue, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> Color.argb(a, clamp(r + depth * red), clamp(g + depth * green), clamp(b + depth * blue)));
    }

    /** Scales each channel's distance from mid-grey by the contrast factor. */
    public static void doContrast(Bitmap bitmap, float contrast, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> Color.argb(a,
                clamp(((r / 255f - 0.5f) * contrast + 0.5f) * 255f),
                clamp(((g / 255f - 0.5f) * contrast + 0.5f) * 255f),
                clamp(((b / 255f - 0.5f) * contrast + 0.5f) * 255f)));
    }

    /** Scales each channel's distance from the pixel's luminance by the saturation factor. */
    public static void doSaturation(Bitmap bitmap, float saturation, int width, int height) {
        forEachPixel(bitmap, width, height, (r, g, b, a) -> {
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            return Color.argb(a, clamp(grey + (r - grey) * saturation), clamp(grey + (g - grey) * saturation), clamp(grey + (b - grey) * saturation));
        });
    }
}
