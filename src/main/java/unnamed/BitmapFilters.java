/*
 * Passes Android bitmaps to NativeImageProcessor for tone adjustments: curves, brightness, colour
 * overlay, contrast and saturation. Each public method reads the bitmap's width and height, then
 * hands the same Bitmap and those sizes to one native call, or two for curves. No value comes back
 * to the caller.
 */
package unnamed;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

public final class BitmapFilters
{
    /**
     * A null curve array is skipped. The RGB curve runs first, and the channel curves then run on
     * the same bitmap, so they act on its output. If all four arrays are null, nothing is called.
     * A null mIn throws NullPointerException at getWidth.
     */
    public static void applyCurves(int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, Bitmap mIn)
    {
        int width = mIn.getWidth();
        int height = mIn.getHeight();

        if (rgbCurve != null)
        {
            NativeImageProcessor.applyRGBCurve(mIn, rgbCurve, width, height);
        }

        // One call carries all three channel curves, even when only some of them are non-null, so
        // NativeImageProcessor gets the null entries as they are.
        if (redCurve != null || greenCurve != null || blueCurve != null)
        {
            NativeImageProcessor.applyChannelCurves(mIn, redCurve, greenCurve, blueCurve, width, height);
        }
    }


    public static void applyBrightness(int progress, Bitmap mIn)
    {
        int width = mIn.getWidth();
        int height = mIn.getHeight();

        // progress goes to the native call unchanged, with no range check here.
        NativeImageProcessor.doBrightness(mIn, progress, width, height);

    }

    public static void applyColorOverlay(int factor, float red, float green, float blue, Bitmap mIn)
    {
        int inWidth = mIn.getWidth();
        int inHeight = mIn.getHeight();

        // factor and the three float colour parts pass through unchecked.
        NativeImageProcessor.doColorOverlay(mIn, factor, red, green, blue, inWidth, inHeight);

    }


    public static void applyContrast(float contrast, Bitmap mIn)
    {
        int width = mIn.getWidth();
        int height = mIn.getHeight();

        // contrast passes through as given.
        NativeImageProcessor.doContrast(mIn, contrast, width, height);
    }


    /**
     * The parameter order is reversed here: the Bitmap comes first and the amount second.
     */
    public static void applySaturation(Bitmap tempMap, float sat) {
        int width = tempMap.getWidth();
        int height = tempMap.getHeight();

        NativeImageProcessor.doSaturation(tempMap, sat, width, height);
    }

}
