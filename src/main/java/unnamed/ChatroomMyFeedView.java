/*
 * Callbacks a feed screen implements to receive loaded items, loading and edit state, removals and
 * completion.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;

import java.util.List;

public interface ChatroomMyFeedView {
    void onFeedsLoaded(List<ChatroomMyFeedData> items, int loadCount);

    void setLoading(boolean isRefresh);

    void onRefresh();

    boolean canLoadMore();

    void clearList();

    void setEditMode(boolean isEditMode);

    void onItemRemoved(int position);

    void onFinished();
}
