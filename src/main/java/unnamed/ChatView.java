/*
 * View contract extending MessageListView3 with item and detail display, progress, refresh, empty
 * state and back handling.
 */
package unnamed;

public interface ChatView extends MessageListView3 {

    void showItem(ContactGroupItem item, boolean force);

    void showDetail(ContactGroupItem item);

    void hideProgress();

    void setRefreshing(boolean loading);

    void showEmpty();

    void onBackPressed();
}
