/*
 * Base for drawable objects: an RGBA colour as four floats in 0..1, a 4x4 model matrix, a sort
 * distance and bounds whose minimums start high and maximums low.
 */
package com.lansabex.sdk.ar;

import android.graphics.Color;

public abstract class ArDrawingObject implements Comparable<ArDrawingObject>
{
    public void initColor(float r, float g, float b, float a)
    {
        mColor = new float[]{r, g, b, a};
    }

    public void initColor(int color)
    {
        // Scales each 0..255 channel to 0..1; for example, 0xFF336699 gives r 0.2, g 0.4, b 0.6
        // and a 1.0.
        mColor = new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }

    @Override
    public int compareTo(ArDrawingObject d)
    {
        // Sorts by ascending distance, so objects that keep the default -1 come before any object
        // with a non-negative distance.
        return Float.compare(mDistance, d.mDistance);
    }

    public float mColor[];
    public float mModelMatrix[] = new float[16];
    public float mDistance = -1.0f;
    public float mMinX = 10000, mMinY = 10000, mMaxX = -10000, mMaxY = -10000, mMinZ = 10000, mMaxZ = -10000;
}
