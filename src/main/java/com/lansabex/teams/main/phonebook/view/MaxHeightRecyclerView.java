/*
 * Caps this list's measured height: onMeasure swaps the parent's height spec for an AT_MOST spec
 * of maxHeight pixels whenever maxHeight is positive, with the cap read from layout attributes at
 * inflation or set later in code.
 */
package com.lansabex.teams.main.phonebook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.StyleableAttrs;

public class MaxHeightRecyclerView extends RecyclerView {
    public int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightScrollView);
            // Falls back to 200 pixels when the layout omits the attribute; with a null attrs
            // maxHeight stays 0, which means no cap.
            maxHeight = a.getDimensionPixelSize(0, 200);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets shorter content shrink, so three 50px rows under a 200px cap measure
            // 150px, and the parent's own height constraint is discarded.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Takes effect at the next measure pass; no relayout is requested here.
     */
    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }
}
