/*
 * A FrameLayout that, once its layout has settled, puts the header container and list background
 * back at the vertical positions they held before each later layout pass. Offsets applied to them
 * between passes therefore survive a relayout. Both children are found by id during layout and
 * cached in public fields. Without a header container, layout runs unchanged.
 */
package com.lansabex.mysinglesquare.widget.parallaxfadingactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ViewIds2;

public class RootLayout extends FrameLayout {

    public View headerContainer;
    public View listViewBackground;
    public boolean layoutSettled = false;

    public RootLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (headerContainer == null) {
            headerContainer = findViewById(ViewIds2.fab__header_container);
        }

        if (listViewBackground == null) {
            listViewBackground = findViewById(ViewIds2.fab__listview_background);
        }

        if (headerContainer == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // Until the list background sits directly under the header (its top equals the header
        // height), or no background exists, each pass runs unchanged and nothing is restored.
        if (!layoutSettled) {
            super.onLayout(changed, l, t, r, b);
            if (listViewBackground == null || listViewBackground.getTop() == headerContainer.getHeight()) {
                layoutSettled = true;
            }
            return;
        }

        // The tops are captured before super.onLayout, which can move the children back to their
        // laid-out positions.
        final int headerTop = headerContainer.getTop();
        final int listTop;
        if (listViewBackground != null) {
            listTop = listViewBackground.getTop();
        } else {
            listTop = 0;
        }

        super.onLayout(changed, l, t, r, b);

        final int newHeaderTop = headerContainer.getTop();
        if (newHeaderTop != headerTop) {

            // Offsetting by the difference restores the old top. For example, a header at -40 that
            // is laid out again at 0 is shifted by -40.
            headerContainer.offsetTopAndBottom(headerTop - newHeaderTop);
        }

        final int newListTop = listViewBackground != null ? listViewBackground.getTop() : 0;
        // This is reached only with a non-null background, because a missing one yields 0 for both
        // tops.
        if (newListTop != listTop) {
            listViewBackground.offsetTopAndBottom(listTop - newListTop);
        }
    }
}
