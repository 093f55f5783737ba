/*
 * Wraps a callback object from the pager widget package and reports its state through isIdle.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerScrollGuard {

    public final androidx.viewpager2.widget.c_2 callback;

    public PagerScrollGuard(ViewPager2 pager, androidx.viewpager2.widget.c_2 callback, RecyclerView recyclerView) {
        this.callback = callback;
    }

    /**
     * The answer comes straight from the callback, with no caching.
     */
    public boolean isIdle() {
        return callback.g();
    }
}
