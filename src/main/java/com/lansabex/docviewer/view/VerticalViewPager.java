package com.lansabex.docviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages are stacked and swiped vertically (the PDF pages): each page is moved
 * from the horizontal slot the pager gives it to the vertical one, and touches are handed to the
 * pager with their axes swapped. Page swiping can be turned off (while a page is zoomed or drawn
 * on).
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Page events of the pager: the scroll state (0 idle, 1 dragging, 2 settling) and the page
     * that became current.
     */
    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }

    private boolean mPageScrollEnabled = true;
    private boolean mSeparateMode = false;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * ViewPager has no style argument; defStyle is not used.
     */
    public VerticalViewPager(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        clearOnPageChangeListeners();
        if (listener == null) {
            return;
        }
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    public void setPageScrollEnabled(boolean enabled) {
        mPageScrollEnabled = enabled;
    }

    /**
     * One page at a time: a page leaving the screen fades out instead of staying beside the next.
     */
    public void setSeparateMode() {
        mSeparateMode = true;
    }

    /**
     * Puts the current page back in place after the pager's size changed.
     */
    public void scrollToItem() {
        if (getWidth() > 0) {
            scrollTo(getCurrentItem() * (getWidth() + getPageMargin()), 0);
        }
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPageScrollEnabled) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPageScrollEnabled) {
            return false;
        }
        return super.onTouchEvent(swapXY(event));
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0F);
                return;
            }
            page.setAlpha(mSeparateMode ? 1F - Math.abs(position) : 1F);
            // Cancel the horizontal slide and move the page by its height instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
