/*
 * Differs from the base only by returning tablet_navigation_view for inflation, so that layout
 * needs every view id the base class looks up.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.content.Context;
import android.util.AttributeSet;

import com.lansabex.squaremessenger.R;

public class TabletNavigationView extends AbstractNavigationView {
    public TabletNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNavigationLayout() {
        return R.layout.tablet_navigation_view;
    }
}
