/*
 * ScrollView that always measures its height as AT_MOST maxHeight pixels, reading the cap from the
 * same styleable as the list variant with 240 pixels as the fallback.
 */
package com.lansabex.teams.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.StyleableAttrs;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;
    public int defaultMaxHeight = 240;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the attributes are not read, so maxHeight stays 0.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightScrollView);
            maxHeight = a.getDimensionPixelSize(0, defaultMaxHeight);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Applied with no positive check, so a maxHeight of 0 gives an AT_MOST 0 height spec.
        heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
