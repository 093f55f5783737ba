/*
 * View callbacks for showing the upcoming video-chat list and its empty or error state, and for
 * refreshing that list.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.VChatUpcomingListResponseEntry;

public interface VChatUpcomingCallback {
    void showEmptyState();
    void showErrorState();

    boolean isViewAvailable();

    void refreshList();

    void onUpcomingListLoaded(VChatUpcomingListResponseEntry result);
}
