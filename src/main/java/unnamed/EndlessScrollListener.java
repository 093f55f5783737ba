/*
 * Triggers paging when a RecyclerView is scrolled down to its last item. onScrolled reads the item
 * count and the last fully visible position, and checkLoadMore compares them; the layout manager
 * must be a LinearLayoutManager or the cast throws. The loading flag blocks repeat requests until
 * setLoading(false) is called.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public boolean loading = false;
    public int visibleThreshold;
    public int lastVisibleItem, totalItemCount;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Acts only when not loading and the last item is reached. With threshold 20, 15 items and
     * last index 14, it calls onLoadMoreItems(15) and loading stays false. With 40 items and last
     * index 39, it calls onLoadMoreRequested and sets loading to true.
     */
    public void checkLoadMore(int lastVisibleItem, int totalItemCount) {
        if (!loading && lastVisibleItem == totalItemCount-1) {
            if (totalItemCount < visibleThreshold) {
                loading = false;
                onLoadMoreItems(totalItemCount);
            }
            else {
                onLoadMoreRequested();
                loading = true;
            }
        }
    }

    public void setLoading(boolean loading){
        this.loading = loading;
    }

    public void setVisibleThreshold(int threshold){
        this.visibleThreshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only downward scrolls (dy > 0) are checked.
        if (dy > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            checkLoadMore(lastVisibleItem, totalItemCount);
        }
    }

    public abstract void onLoadMoreRequested();
    public abstract void onLoadMoreItems(int totalItemCount);

}
