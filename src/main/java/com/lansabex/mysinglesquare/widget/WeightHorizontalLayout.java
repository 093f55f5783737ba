/*
 * Places the first two children side by side in one row and splits the available width between
 * them. Each child is first measured at its natural width; then one of them is offered whatever
 * width the other leaves. onMeasure keeps its intermediate results in public fields that every
 * pass overwrites, while onLayout reads only the children's measured sizes and layout params.
 * Children are placed left to right with their margins, and each one's vertical gravity picks top,
 * centred or bottom placement. Both methods cast child params to this class's LayoutParams.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.StyleableResources;

public class WeightHorizontalLayout extends ViewGroup {
    /**
     * Margin params plus a gravity read from android:layout_gravity, which stays -1 when the
     * attribute is absent.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int gravity;

        public LayoutParams(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            gravity = -1;
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.WeightHorizontalLayout_Layout);
            gravity = a.getInt(StyleableResources.WeightHorizontalLayout_Layout_android_layout_gravity, -1);
            a.recycle();
        }
    }

    public int measuredHeight;
    public int measuredWidth;
    public int widthMode;
    public int heightMode;
    public int widthSize;
    public int heightSize;
    public int totalChildWidth;
    public int firstChildWidth;
    public int secondChildWidth;
    public int firstChildWidthSpec;
    public int secondChildWidthSpec;
    public int firstChildHeightSpec;
    public int secondChildHeightSpec;

    public int childCount;
    public View firstChild;
    public View secondChild;
    public LayoutParams firstLayoutParams;
    public LayoutParams secondLayoutParams;

    public WeightHorizontalLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WeightHorizontalLayout.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int childCount = this.getChildCount();
        // With fewer than two children nothing is positioned.
        if (childCount < 2) {
            return;
        }
        int x = 0;
        for (int i = 0; i < childCount; ++i) {
            final View view = this.getChildAt(i);
            // Gone children take no space.
            if (view.getVisibility() != View.GONE) {
                final LayoutParams lParams = (LayoutParams) view.getLayoutParams();
                final int childLeft = x + lParams.leftMargin;
                final int childRight = childLeft + view.getMeasuredWidth();
                int childTop = lParams.topMargin;
                // The default gravity -1 masked with VERTICAL_GRAVITY_MASK gives 0x70, which
                // matches no case, so such children fall to the top placement.
                switch (lParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    default:
                    case Gravity.TOP:
                        childTop = lParams.topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        // For example, a layout 100 px tall (bottom - top) and a child 40 px tall
                        // give 30 plus the top margin.
                        childTop = (bottom - top - view.getMeasuredHeight()) / 2 + lParams.topMargin;
                        break;
                    case Gravity.BOTTOM:
                        // Bottom placement measures from this view's height and uses the bottom
                        // margin instead of the top one.
                        childTop = bottom - top - view.getMeasuredHeight() - lParams.bottomMargin;
                        break;
                }
                final int childBottom = childTop + view.getMeasuredHeight();
                view.layout(childLeft, childTop, childRight, childBottom);
                x += childRight + lParams.rightMargin;
            }
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        this.widthMode = MeasureSpec.getMode(widthMeasureSpec);
        this.heightMode = MeasureSpec.getMode(heightMeasureSpec);
        this.widthSize = MeasureSpec.getSize(widthMeasureSpec);
        this.heightSize = MeasureSpec.getSize(heightMeasureSpec);
        this.measuredWidth = 0;
        this.measuredHeight = 0;
        this.totalChildWidth = 0;
        this.childCount = this.getChildCount();
        // With fewer than two children it returns before measuring any child.
        if (this.childCount < 2) {
            return;
        }
        // Only the first two children take part in measuring; any further child is not measured
        // here.
        this.firstChild = this.getChildAt(0);
        this.secondChild = this.getChildAt(1);
        this.firstLayoutParams = (WeightHorizontalLayout.LayoutParams) this.firstChild.getLayoutParams();
        this.secondLayoutParams = (WeightHorizontalLayout.LayoutParams) this.secondChild.getLayoutParams();
        this.firstChildWidth = 0;
        this.secondChildWidth = 0;
        if (this.firstChild.getVisibility() != View.GONE) {
            // First pass: width mode UNSPECIFIED gives each child its natural width, which is
            // then counted with its margins.
            this.measureChildWithMargins(this.firstChild, MeasureSpec.makeMeasureSpec(this.widthSize, MeasureSpec.UNSPECIFIED), 0, heightMeasureSpec, 0);
            // The stored width includes both margins, so the split below treats margins as part of
            // each child's share.
            this.firstChildWidth = this.firstChild.getMeasuredWidth() + this.firstLayoutParams.leftMargin + this.firstLayoutParams.rightMargin;
        } else {
            this.firstChildWidth = 0;
        }
        if (this.secondChild.getVisibility() != View.GONE) {
            this.measureChildWithMargins(this.secondChild, MeasureSpec.makeMeasureSpec(this.widthSize, MeasureSpec.UNSPECIFIED), 0, heightMeasureSpec, 0);
            this.secondChildWidth = this.secondChild.getMeasuredWidth() + this.secondLayoutParams.leftMargin + this.secondLayoutParams.rightMargin;
        } else {
            this.secondChildWidth = 0;
        }
        this.totalChildWidth = this.firstChildWidth + this.secondChildWidth;
        // The height starts from the larger natural height of the two children before the height
        // mode is applied.
        this.measuredHeight = Math.max(this.firstChild.getMeasuredHeight(), this.secondChild.getMeasuredHeight());
        switch (this.widthMode) {
            case MeasureSpec.EXACTLY:
                this.measuredWidth = this.widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the view shrinks to the children's combined width, capped by the
                // offered size.
                this.measuredWidth = Math.min(this.totalChildWidth, this.widthSize);
                break;
        }
        switch (this.heightMode) {
            case MeasureSpec.EXACTLY:
                this.measuredHeight = this.heightSize;
                break;
            case MeasureSpec.AT_MOST:
                this.measuredHeight = Math.min(this.measuredHeight, this.heightSize);
                break;
        }
        // The suggested minimum size from background or minWidth/minHeight still raises the
        // result.
        this.measuredWidth = Math.max(this.measuredWidth, this.getSuggestedMinimumWidth());
        this.measuredHeight = Math.max(this.measuredHeight, this.getSuggestedMinimumHeight());
        this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        // Example with widthSize 300: natural widths 120 and 100 total 220, so the first keeps its
        // natural width and the second is offered exactly 180. With widths 200 and 150 the total
        // is 350, so the first is offered 150 and the second keeps its natural width.
        if (this.totalChildWidth <= this.widthSize) {
            this.firstChildWidthSpec = MeasureSpec.makeMeasureSpec(this.widthSize, MeasureSpec.UNSPECIFIED);
            this.secondChildWidthSpec = MeasureSpec.makeMeasureSpec(this.widthSize - this.firstChildWidth, MeasureSpec.EXACTLY);
        } else {
            this.firstChildWidthSpec = MeasureSpec.makeMeasureSpec(this.widthSize - this.secondChildWidth, MeasureSpec.EXACTLY);
            this.secondChildWidthSpec = MeasureSpec.makeMeasureSpec(this.widthSize, MeasureSpec.UNSPECIFIED);
        }
        // A MATCH_PARENT child is measured again at exactly this view's final height.
        if (this.firstLayoutParams.height == LayoutParams.MATCH_PARENT) {
            // Uses this view's final measured height, already set above, so MATCH_PARENT children
            // fill the row.
            this.firstChildHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else {
            this.firstChildHeightSpec = heightMeasureSpec;
        }
        if (this.secondLayoutParams.height == LayoutParams.MATCH_PARENT) {
            this.secondChildHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else {
            this.secondChildHeightSpec = heightMeasureSpec;
        }
        // Second pass with the split width specs; these measurements are what onLayout places.
        if (this.firstChild.getVisibility() != View.GONE) {
            this.measureChildWithMargins(this.firstChild, this.firstChildWidthSpec, 0, this.firstChildHeightSpec, 0);
        }
        if (this.secondChild.getVisibility() != View.GONE) {
            this.measureChildWithMargins(this.secondChild, this.secondChildWidthSpec, 0, this.secondChildHeightSpec, 0);
        }
    }
}
