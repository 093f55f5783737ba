/*
 * Callback for workspace loading: receives loaded workspace items with a count, loaded channels,
 * and reports whether it is attached.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.List;

/**
 * 워크스페이스 리스너
 */
public interface WorkspaceListener2 {
    void onWorkspaceItemsLoaded(int cntUnKnownFavoriteRoom, List<WorkspaceItem> workspaceItems);

    void onChannelsLoaded(List<ChannelInfoModel> channels);

    boolean isAttached();
}
