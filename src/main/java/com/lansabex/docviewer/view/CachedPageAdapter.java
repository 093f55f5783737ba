/*
 * Recycles page views for a ViewPager. When a page is destroyed, its view is hidden, its scroll is
 * reset, and it is kept in a reserve slot for its view type, with one slot per type.
 * instantiateItem passes that reserved view to the subclass's getView as convertView, and the
 * container changes only when getView returns a different view. mViews maps positions to the views
 * now showing; getItemPosition, getShowingView and getAllViews read it. flush() detaches the
 * reserved views and sets a flag so destroyItem detaches views instead of reserving them, until
 * the next instantiateItem clears it.
 */
package com.lansabex.docviewer.view;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import androidx.viewpager.widget.PagerAdapter;

public abstract class CachedPageAdapter extends PagerAdapter {

    /**
     * Type returned when a subclass does not override getType; every page then shares a single
     * reserve slot.
     */
    private static final int DEFAULT_TYPE = 0;

    /**
     * While true, destroyItem removes views from the container instead of reserving them; flush
     * sets it and instantiateItem clears it.
     */
    private boolean mIsFlushing = false;

    /**
     * Holds at most one hidden, still-attached view per type, keyed by getType.
     */
    private final SparseArray<View> mReservedViews = new SparseArray<View>();

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, View> mViews = new HashMap<Integer, View>();


    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The position stops counting as showing whether the view is reserved or removed below.
        mViews.remove(position);
        if (object != null && object instanceof View) {
            if (mIsFlushing) {
                viewGroup.removeView((View) object);
            } else {
                View view = (View) object;
                view.setScrollX(0);
                view.setScrollY(0);
                view.setVisibility(View.GONE);
                // Reserves the view.
                int viewType = getType(position);
                View reserveView = mReservedViews.get(viewType);
                // Another view already parked for this type is detached and replaced, so only one
                // hidden view per type stays in the container.
                if (!view.equals(reserveView)) {
                    if (reserveView != null) {
                        viewGroup.removeView(reserveView);
                    }
                    mReservedViews.put(viewType, view);
                }
            }
        }
    }


    public void flush() {
        mIsFlushing = true;
        mViews.clear();
        for (int i = 0; i < mReservedViews.size(); i++) {
            View reserveView = mReservedViews.valueAt(i);
            if (reserveView.getParent() instanceof ViewGroup) {
                ((ViewGroup) reserveView.getParent()).removeView(reserveView);
            }
        }
        mReservedViews.clear();
        notifyDataSetChanged();
    }


    /***
     *
     * @see com.lansabex.docviewer.view.CachedPageAdapter#getShowingView(int)
     * @return contains the views that were initialized by
     *         {@link #instantiateItem(ViewGroup, int)}.
     */

    public Collection<View> getAllViews() {
        return mViews.values();
    }


    @Override
    public int getItemPosition(Object object) {
        if (!mViews.containsValue(object)) {
            // -2 is PagerAdapter.POSITION_NONE; any view missing from mViews, such as after
            // notifyDataSetChanged cleared it, is destroyed and instantiated again.
            return -2;
        } else {
            return super.getItemPosition(object);
        }
    }


    public abstract View getView(View convertView, int position, ViewGroup parent);

    public int getType(int position) {
        return DEFAULT_TYPE;
    }


    /***
     * @see #getAllViews()
     */
    public View getShowingView(int position) {
        // Out-of-range positions give null, as do in-range positions that are not instantiated
        // right now.
        return position >= 0 && position < getCount() ? mViews.get(position) : null;
    }


    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        mIsFlushing = false;
        int viewType = getType(position);
        View reserveView = mReservedViews.get(viewType);
        // convertView is null when no view of this type is reserved.
        View view = getView(reserveView, position, viewGroup);
        if (view == null) {
            return super.instantiateItem(viewGroup, position);
        } else {
            if (!view.equals(reserveView)) {
                // When getView built a new view, the unused reserve is detached and the new view
                // attached; a reused reserve is already in the container and is only made visible
                // again.
                viewGroup.removeView(reserveView);
                viewGroup.addView(view);
            }
            // The slot is emptied because the view now belongs to a position.
            mReservedViews.remove(viewType);
            mViews.put(position, view);
            view.setVisibility(View.VISIBLE);
            return view;
        }
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view != null && view.equals(object);
    }


    @Override
    public void notifyDataSetChanged() {
        // With mViews empty, getItemPosition returns -2 for every current page, so the pager
        // rebuilds all of them.
        mViews.clear();
        super.notifyDataSetChanged();
    }
}
