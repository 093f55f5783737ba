package com.lansabex.docviewer.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import unnamed.DisplayUtils;

/**
 * Pixel and scale-level helpers of the document and image viewers.
 */
public class GraphicUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dimenToPx(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * The smallest level i with 2^i >= value.
     */
    public static int ceilLog2(float value) {
        return DisplayUtils.ceilLog2(value);
    }

    /**
     * The largest level i with 2^i <= value (-1 below 1).
     */
    public static int floorLog2(float value) {
        return DisplayUtils.floorLog2(value);
    }

    public static int clamp(int value, int min, int max) {
        return DisplayUtils.clamp(value, min, max);
    }

    /**
     * The full size of the display, system bars included.
     */
    public static Point getRealDisplaySize(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
