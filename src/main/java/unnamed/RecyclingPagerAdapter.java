/*
 * Recycles pager pages by keeping one hidden view per type. instantiateItem offers the scrap view
 * for the position's type to getView, swaps any new view into the container, and records it in
 * activeViews. destroyItem hides the view and keeps it as that type's scrap, removing any older
 * scrap from the container. flush drops every view, and until the next instantiateItem, destroyed
 * views are removed from the container rather than kept.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter that keeps one detached view per type and hands it back to {@link #getView} for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter
{

    /**
     * Holds at most one detached view per type, keyed by getType. A scrap view stays in the
     * container, hidden with GONE, until it is reused, replaced or flushed.
     */
    public final SparseArray<View> scrapViews = new SparseArray<>();
    /**
     * Maps each instantiated position to its view. getItemPosition checks membership here.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, View> activeViews = new HashMap<>();

    /**
     * Set by flush and cleared by the next instantiateItem. While set, destroyItem removes views
     * instead of keeping them as scrap.
     */
    public boolean flushed = false;

    public abstract View getView(View convertView, int position, ViewGroup container);

    /**
     * With the default of one type, every position shares a single scrap slot.
     */
    public int getType(int position)
    {
        return 0;
    }

    public Collection<View> getAllViews()
    {
        return activeViews.values();
    }

    public void flush()
    {
        flushed = true;
        activeViews.clear();
        for (int i = 0; i < scrapViews.size(); i++)
        {
            View scrap = scrapViews.valueAt(i);
            if (scrap != null && scrap.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) scrap.getParent()).removeView(scrap);
            }
        }
        scrapViews.clear();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // -2: the item is no longer shown
        return activeViews.containsValue(object) ? super.getItemPosition(object)
                : -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        flushed = false;
        int type = getType(position);
        View view = getView(scrapViews.get(type), position, container);
        if (view == null)
        {
            // A null view falls back to PagerAdapter's default, which throws
            // UnsupportedOperationException.
            return super.instantiateItem(container, position);
        }

        // A reused scrap view is already in the container. A different view replaces it there, so
        // the container never holds both.
        if (!view.equals(scrapViews.get(type)))
        {
            container.removeView(scrapViews.get(type));
            container.addView(view);
        }
        // Emptying the slot stops the same view from being handed out for two positions.
        scrapViews.remove(type);
        activeViews.put(position, view);

        // Scrap views were hidden with GONE in destroyItem, so visibility is restored here.
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        activeViews.remove(position);

        if (!(object instanceof View))
        {
            return;
        }

        if (flushed)
        {
            container.removeView((View) object);
            return;
        }

        View view = (View) object;
        // Scroll is reset so the next position that reuses this view starts at the origin.
        view.setScrollX(0);
        view.setScrollY(0);
        view.setVisibility(View.GONE);
        int type = getType(position);
        // Keeping a second view of this type evicts the previous scrap from the container, which
        // caps hidden views at one per type.
        if (!view.equals(scrapViews.get(type)))
        {
            if (scrapViews.get(type) != null)
            {
                container.removeView(scrapViews.get(type));
            }
            scrapViews.put(type, view);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view != null && view.equals(object);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Emptying activeViews makes getItemPosition report every current page as gone, so
        // ViewPager rebuilds them all.
        activeViews.clear();
        super.notifyDataSetChanged();
    }
}
