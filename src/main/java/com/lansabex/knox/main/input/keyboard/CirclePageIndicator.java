/*
 * Draws one dot per page of the attached ViewPager, filling the selected page's dot and outlining
 * the others. setViewPager subscribes to the pager's page changes and to its adapter's data-set
 * changes. onPageSelected stores the new page and redraws, while an adapter change re-measures and
 * redraws, because the dot count sets the width. observerRegistered keeps the adapter observer
 * registered at most once; it is removed on detach and added again on attach. Dot size and spacing
 * scale with screen density.
 */
package com.lansabex.knox.main.input.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager, one per page; the current page's dot is filled, the others are
 * outlined. It follows the pager's page changes and its adapter's data changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public int currentPage;
    /**
     * Radius and gap are in pixels (3dp and 8dp times density), so density 2 gives a radius of 6
     * px and a gap of 16 px.
     */
    public final float radius;
    public final float gap;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PagerAdapter observedAdapter;
    /**
     * DataSetObservable throws if the same observer is registered twice, so this flag makes the
     * register and unregister helpers idempotent across attach, detach and setViewPager.
     */
    private boolean observerRegistered;
    private final android.database.DataSetObserver adapterObserver = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            // requestLayout is needed as well as invalidate, because a new page count changes the
            // measured width.
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3f * density;
        gap = 8f * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF767676);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFB4B4B4);
    }

    public void setViewPager(ViewPager pager) {
        // Returning for the same pager keeps this view from being added twice as its page change
        // listener.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        // Unregistering must happen before observedAdapter is replaced, or the old adapter would
        // keep a reference to this view.
        unregisterAdapterObserver();
        observedAdapter = adapter;
        registerAdapterObserver();
        // The current item is copied here because onPageSelected only reports later changes.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private void registerAdapterObserver() {
        if (observedAdapter != null && !observerRegistered) {
            observedAdapter.registerDataSetObserver(adapterObserver);
            observerRegistered = true;
        }
    }

    private void unregisterAdapterObserver() {
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observerRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAdapterObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterAdapterObserver();
        super.onDetachedFromWindow();
    }

    /**
     * With no pager or adapter the count is 0, so onMeasure gives only padding plus one pixel and
     * onDraw draws nothing.
     */
    public final int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 3 pages, radius 6, gap 16 and no padding give 3*12 + 2*16 + 1 = 69 px. Math.max
        // stops a count of 0 from subtracting a gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The dots are centred horizontally in the view.
        float total = count * 2 * radius + (count - 1) * gap;
        // x starts at the centre of the first dot. With a width of 100 and a total of 68 this is
        // 16 + 6 = 22, and the dots land at 22, 50 and 78.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
            // Each step moves one diameter plus one gap.
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
