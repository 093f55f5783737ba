/*
 * Callbacks a presenter uses to drive a chat room screen: error and confirm dialogs, progress and
 * loading state, list refresh and scrolling, and a Handler for posting work.
 */
package unnamed;

import android.os.Handler;

public interface ChatRoomView2 {
    void showError(String title, String content, final boolean confirm);

    void showConfirm(String title, String content, final boolean confirm);

    void hideProgress();

    Handler getHandler();

    void setLoading(final boolean isLoading);

    void onBackPressed();

    void showEmptyView();

    void scrollToBottom();

    void refreshList();

    void setRefreshing(boolean isRefresh);
}
