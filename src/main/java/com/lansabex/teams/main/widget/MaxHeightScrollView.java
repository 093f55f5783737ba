/*
 * Caps a scroll view's height: the limit is read once from layout attributes at construction and
 * applied as an upper bound on every measure pass.
 */
package com.lansabex.teams.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.StyleableAttrs;

public class MaxHeightScrollView extends ScrollView {

	public int maxHeight;

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			readStyledAttributes(context, attrs);
		}
	}

	public final void readStyledAttributes(Context context, AttributeSet attributeSet) {
		if (attributeSet == null) {
			return;
		}
		TypedArray mAttrs = context.obtainStyledAttributes(attributeSet, StyleableAttrs.MaxHeightScrollView);
		// Reads the first attribute of the styleable set in pixels, falling back to 200 px when
		// the layout leaves it unset.
		maxHeight = mAttrs.getDimensionPixelSize(0, 200);
		mAttrs.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is discarded. AT_MOST lets shorter content wrap, and maxHeight
		// stays 0 when the attributes were skipped.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMaxHeight(int _maxHeight) {
		this.maxHeight = _maxHeight;

	}

}
