/*
 * Calls onLoadMore when a downward scroll leaves the last item completely visible, passing the
 * current item count. Each such scroll refreshes itemCount and lastVisibleItem from the
 * LinearLayoutManager. Upward or purely horizontal scrolls are ignored. A ClassCastException from
 * a non-linear layout manager is caught and printed.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener2 extends RecyclerView.OnScrollListener {
    public int lastVisibleItem, itemCount;

    public EndlessScrollListener2(int visibleThreshold) {
    }

    public abstract void onLoadMore(int current_page);

    public void onPositionChanged(int position) {
    }

    /** The item count is read from the layout manager on each scroll, so a new total needs no keeping. */
    public void updateTotalCount(int totalCount) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        if (i2 > 0) {
            try {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                checkEndReached(lastVisibleItem, itemCount);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkEndReached(int last, int itemCount) {
        // Example: with 20 items, onLoadMore(20) fires when position 19 becomes fully visible. The
        // argument is the item count, not a page number.
        if (last == itemCount - 1)
            onLoadMore(itemCount);
    }

}
