/*
 * Asks a loader for more items when the list comes to rest with its last item fully visible, as
 * long as loading is enabled and the feed view still exists.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class LoadMoreScrollListener3 extends RecyclerView.OnScrollListener {

    /**
     * Held weakly so this listener does not keep the view alive; once the view is collected,
     * scroll events are ignored.
     */
    public final WeakReference<MyFeedView> callbackRef;
    public boolean enabled = true;
    public final ProgressListener3 loader;

    public LoadMoreScrollListener3(MyFeedView view, ProgressListener3 loader) {
        this.callbackRef = new WeakReference<>(view);
        this.loader = loader;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (callbackRef.get() == null)
            return;

        // The cast requires a LinearLayoutManager or a subclass of it.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (llm == null) {
            return;
        }

        int triggerIndex = llm.findLastCompletelyVisibleItemPosition();
        // Holds the last adapter position, not a count: 20 items give 19. That value is compared
        // with the last fully visible position and passed to onProgress.
        int totalItemCount = recyclerView.getAdapter().getItemCount() - 1;

        // Load more once scrolling stopped with the last item fully visible
        if ( enabled &&
                newState == RecyclerView.SCROLL_STATE_IDLE &&
                triggerIndex == totalItemCount) {
            loader.onProgress(totalItemCount);
        }
    }
}
