/*
 * Display contract for a workspace screen: show, update or read the workspace item, select or
 * remove channels, report progress, errors and the empty state, and scroll or refresh the list.
 */
package unnamed;

import com.lansabex.teams.main.models.WorkspaceItem;

public interface WorkspaceView {
    long getChannelId();

    void hideProgress();

    boolean isAttached();

    void selectChannel(long channelId, long workspaceId);

    void showWorkspace(WorkspaceItem item);

    void updateWorkspace(WorkspaceItem workspaceItem);

    void showError(String message);

    WorkspaceItem getWorkspace();

    void showEmptyView();

    void notifyItemChanged(int startPosition, long itemCount);

    void removeChannel(long position, long itemCount);

    void scrollTo(int position, int itemCount);

    void dismiss();

    void refresh();
}
