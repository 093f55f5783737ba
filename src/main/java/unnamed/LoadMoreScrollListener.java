/*
 * Asks the chat presenter for more messages when scrolling ends near the bottom of the loaded
 * list. An isLoading flag blocks repeated requests until the layout manager reports more items
 * than were counted when the last load was cleared.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Held weakly; once the callback is gone, scroll events are ignored.
     */
    public final WeakReference<SearchCallback> viewRef;
    public String conversationId;
    public final ChatPresenter presenter;
    public String tag = LoadMoreScrollListener.class.getSimpleName();
    public boolean isLoading = false;
    /**
     * Item count recorded when the last load was marked finished; a later count must exceed it to
     * end the next load.
     */
    public int lastItemCount = 0;

    public LoadMoreScrollListener(SearchCallback searchCallback, ChatPresenter chatPresenter, String str) {
        this.viewRef = new WeakReference<>(searchCallback);
        this.presenter = chatPresenter;
        this.conversationId = str;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        if (this.viewRef.get() != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                // A previous load has finished once more items arrived.
                if (this.isLoading && itemCount > this.lastItemCount) {
                    this.isLoading = false;
                    this.lastItemCount = itemCount;
                }
                // Example: 100 items with item 70 first fully visible gives 30 < 40, so a load
                // starts if none is running and 100 is below the presenter's total. A position of
                // 0, or -1 when no item is fully visible, never triggers a load.
                if (!this.isLoading && findFirstCompletelyVisibleItemPosition > 0 && itemCount - findFirstCompletelyVisibleItemPosition < 40 && itemCount < this.presenter.getTotalCount()) {
                    Logger2.logError("onLoadMoreMessageStarted", this.tag);
                    this.isLoading = true;
                    ChatPresenter chatPresenter = this.presenter;
                    // The page size grows by one before each load request.
                    chatPresenter.setPageSize(chatPresenter.getPageSize() + 1);
                    this.presenter.requestLoad(this.conversationId, false);
                }
            }
        }
    }
}
