/*
 * Pager adapter over a plain list of views: each page is the view itself, added to the container
 * when instantiated and removed when destroyed.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views = new ArrayList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must still be at index position in views, because removal goes by index.
        container.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A view not found in the list reports position 0, the same as the first page.
        int indexOf = this.views.indexOf(object);
        if (indexOf < 0) {
            return 0;
        }
        return indexOf;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int add(View view) {
        // Appending is inserting at the current size, so the returned index is the new view's
        // position.
        return insert(view, this.views.size());
    }

    public int insert(View view, int i) {
        this.views.add(i, view);
        return i;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = this.views.get(i);
        viewGroup.addView(view);
        return view;
    }
}
