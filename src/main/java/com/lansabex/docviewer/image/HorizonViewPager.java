package com.lansabex.docviewer.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The horizontal pager of image documents.
 */
public class HorizonViewPager extends ViewPager {

    public HorizonViewPager(Context context) {
        super(context);
    }

    public HorizonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the current page back in place after the pager's size changed.
     */
    public void scrollToItem() {
        if (getWidth() > 0) {
            scrollTo(getCurrentItem() * (getWidth() + getPageMargin()), 0);
        }
    }
}
