/*
 * Supplies bottom_navigation_view as the layout that the base class inflates in its constructor;
 * binding, clicks, tab visibility and badges all come from AbstractNavigationView.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.content.Context;
import android.util.AttributeSet;

import com.lansabex.squaremessenger.R;

/**
 * Bottom Navigation
 */
public class BottomNavigationView extends AbstractNavigationView {

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNavigationLayout() {
        return R.layout.bottom_navigation_view;
    }

}
