/*
 * A ScrollView that wraps its content's height but never grows past 300 dp. onMeasure first
 * measures the first child, and then computeHeight chooses this view's height from the parent's
 * height spec. It uses the smaller of the offered size, capped at maxHeight, and the summed
 * heights of the visible children plus the suggested minimum. The children must already be
 * measured for getChildrenHeight to return real values, so the child is measured before
 * computeHeight runs.
 */
package com.lansabex.mysinglesquare.main.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lansabex.common.CommonApplication;

import unnamed.UiUtils;

public class CustomParticipantScrollView extends ScrollView {
    /**
     * Converted from dp to pixels once, when the class loads, using the application context rather
     * than the view's own context.
     */
    public static final int maxHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 300.0F);

    public CustomParticipantScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds up the measured heights of the children that are not GONE, so INVISIBLE children still
     * count. The result is only meaningful after those children have been measured.
     */
    public final int getChildrenHeight() {
        int height = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                height += child.getMeasuredHeight();
            }
        }
        return height;
    }

    public final int computeHeight(int heightMeasureSpec) {
        int heightSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With UNSPECIFIED the content is ignored and only the suggested minimum is returned. Any
        // unknown mode yields 0.
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = getSuggestedMinimumHeight();
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // Example on a screen where 300 dp is 900 px: with a spec of AT_MOST 1000, the
                // size is first capped to 900. Content of 400 then gives 400, while content of
                // 1200 stays at 900 and scrolls.
                final int height = getSuggestedMinimumHeight() + getChildrenHeight();
                if (heightSize >= maxHeight) {
                    heightSize = maxHeight;
                }
                if (height <= heightSize) {
                    heightSize = height;
                }
                break;
            default:
                heightSize = 0;
        }
        return heightSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            // The child's layout params are cast to FrameLayout.LayoutParams, and its margins are
            // used as the padding passed to getChildMeasureSpec.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            final int widthPadding = lp.leftMargin + lp.rightMargin;
            final int heightPadding = lp.topMargin + lp.bottomMargin;
            final int availableHeight = getMeasuredHeight() - heightPadding;
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, widthPadding,lp.width),
                    getChildMeasureSpec(availableHeight, heightPadding,lp.height)
            );
        }
        // The width is always the spec's size as given, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), computeHeight(heightMeasureSpec));
    }
}
