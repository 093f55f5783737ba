/*
 * Watches a chat RecyclerView, asking for older messages when the user nears the end of the loaded
 * list and setting the chatroom's send delay from the scroll position. onScrollStateChanged calls
 * the presenter's onLoadOlderMessages once fewer than 40 items lie past the first fully visible
 * one, and isLoading blocks repeat calls until the item count grows. onScrolled records the
 * visible span as visibleThreshold while the top row is 0 or the first content position, and uses
 * it to choose a delay of 0 or 8. The view is held weakly, and both callbacks do nothing once it
 * is gone.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class LoadMoreScrollListener2 extends RecyclerView.OnScrollListener {

    public String tag = LoadMoreScrollListener2.class.getSimpleName();
    public final WeakReference<ChatroomView> listenerRef;
    public final ImportantMessagePresenter loadMoreCallback;

    public boolean isLoading = false;
    /**
     * Item count recorded when the loading flag was last cleared; 0 at start.
     */
    public int previousItemCount = 0;
    /**
     * Visible row span from the last time the list sat at its first content position; 0 until
     * then.
     */
    public int visibleThreshold = 0;

    public LoadMoreScrollListener2(ChatroomView listener, ImportantMessagePresenter loadMoreCallback) {
        this.listenerRef = new WeakReference<>(listener);
        this.loadMoreCallback = loadMoreCallback;
    }

    public final void setVisibleThreshold(int count) {
        visibleThreshold = count;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        ChatroomView chatroomView = listenerRef.get();
        if (chatroomView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // -1 when no item is fully visible, which the > 0 check below excludes.
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // Ends a load once the count exceeds the recorded one; since the recorded count starts at
        // 0, the first reset happens on any non-empty list.
        if (isLoading && totalItemCount > previousItemCount) {
            isLoading = false;
            previousItemCount = totalItemCount;
        }

        // 정의된 임계값을 기준으로 로드를 시작합니다.
        if (!isLoading && firstVisibleItemPosition > 0 && totalItemCount - firstVisibleItemPosition < 40) {
            Logger2.logError("onLoadMoreMessageStarted", tag);
            isLoading = true;
            loadMoreCallback.onLoadOlderMessages();
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ChatroomView chatroomView = listenerRef.get();
        if (chatroomView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            int firstContentPosition = 0;
            if (firstVisiblePosition > 0) { // 첫 위치가 0보다 클 때만 firstContentPosition을 구한다
                firstContentPosition = chatroomView.getChatInteractor().getFirstContentPosition();
            }

            // Delay 0 once the top row is at least visibleThreshold rows past the first content
            // position, in a chatroom with a positive id; with a threshold of 9 and first content
            // at 5, a top row of 14 qualifies.
            if (firstVisiblePosition > 0 && firstVisiblePosition != firstContentPosition) {
                if (firstVisiblePosition - firstContentPosition >= visibleThreshold &&
                        chatroomView.getChatroomId() > 0) {
                    chatroomView.setSendDelay(0);
                }
            } else {
                // Otherwise re-measures the visible span, for example rows 0 to 9 give 9, and sets
                // delay 8.
                setVisibleThreshold(lastVisiblePosition - firstVisiblePosition);
                chatroomView.setSendDelay(8);
            }
        }
    }
}
