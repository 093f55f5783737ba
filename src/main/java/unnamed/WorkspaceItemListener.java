package unnamed;

import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.List;
import java.util.Map;

/**
 * View side of WorkspaceListPresenter2: the loaded workspace list, the channel member names that
 * matched a search, and the loading text.
 */
public interface WorkspaceItemListener {

    void onWorkspaceListReady(int queryType, List<WorkspaceItem> workspaceItems);

    boolean isViewAlive();

    void showLoading(String text);

    void onChannelUserNamesUpdated(Map<Long, String> names);
}
