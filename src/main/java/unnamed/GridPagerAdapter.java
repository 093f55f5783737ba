/*
 * Pager adapter whose pages are ready-built GridViews. setPages replaces the list and notifies the
 * pager, and each page is added to or removed from the container as it is.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

    public List<GridView> pages = new ArrayList<>();

    public void setPages(List<GridView> pages) {
        if (this.pages.size() > 0) {
            this.pages.clear();
        }
        // The given list is copied into the adapter's own list, so changing it later does not
        // change the pages.
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Width and height of -1 are MATCH_PARENT, so each grid fills the pager.
        container.addView(pages.get(position), -1, -1);
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager drops every
        // current page and instantiates it again from the new list.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
