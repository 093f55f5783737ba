/*
 * Measures as an ordinary LinearLayout, then, when the parent only caps the width, widens the
 * layout to at least a fraction of the screen width: 0.9 when the display is taller than wide,
 * 0.65 otherwise.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {
    public float portraitWidthRatio;
    public float landscapeWidthRatio;

    public WeightedLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.portraitWidthRatio = 0.9f;
        this.landscapeWidthRatio = 0.65f;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        boolean portrait;
        // Orientation comes from the display's size rather than this view's; a square display
        // counts as landscape.
        if (screenWidth < screenHeight) {
            portrait = true;
        } else {
            portrait = false;
        }
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();
        int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Height is fixed at the first pass's result, so the second measure only changes the
        // width.
        final int heightMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        boolean requiresMeasured = false;
        float widthLimitRatio = 0.0f;
        if (portrait) {
            widthLimitRatio = this.portraitWidthRatio;
        } else {
            widthLimitRatio = this.landscapeWidthRatio;
        }
        // For example, on a 1080x1920 portrait display the floor is 972; a first-pass width of 600
        // triggers a second measure at exactly 972. EXACTLY or UNSPECIFIED parent widths, or a
        // ratio of zero or less, keep the first result.
        if (widthMode == View.MeasureSpec.AT_MOST && widthLimitRatio > 0.0f) {
            final float minWidth = screenWidth * widthLimitRatio;
            if (width < minWidth) {
                widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec((int) minWidth, View.MeasureSpec.EXACTLY);
                requiresMeasured = true;
            }
        }
        if (requiresMeasured == true) {
            super.onMeasure(widthMeasureSpec2, heightMeasureSpec2);
        }
    }
}
