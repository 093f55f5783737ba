/*
 * Declares what a screen listing workspaces and their channels must provide: an empty-state
 * display, a FragmentManager, and callbacks for workspace and channel actions such as open, click,
 * delete, rename, mute, favorite and pin.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

public interface WorkspaceListView {

    void showEmptyState();

    FragmentManager getFragmentManager();

    void onWorkspaceOpened(WorkspaceItem workspaceItem);   // Workspace item의 fragment open.

    void onWorkspaceClicked(WorkspaceItem workspaceItem); // item을 click 했을 때 동작할 로직이 있다면 실행.

    void onWorkspaceDeleted(WorkspaceItem workspaceItem); // workspace 삭제시.

    void onWorkspaceUpdated(WorkspaceItem workspaceItem); // workspace 정보 update 시.

    void onWorkspaceEdited(WorkspaceItem workspaceItem); // workspace 정보 editing 시.

    /**
     * The boolean carries the state to apply, and the channel model identifies the target.
     */
    void setChannelMuted(ChannelInfoModel channelInfoModel, boolean isNotificationOn);

    void onChannelOpened(ChannelInfoModel channelInfoModel);

    void onChannelLeft(ChannelInfoModel channelInfoModel);

    void onChannelDeleted(ChannelInfoModel channelInfoModel);

    void onChannelClicked(ChannelInfoModel channelInfoModel);

    void onChannelRenamed(ChannelInfoModel channelInfoModel);

    /**
     * Like setChannelMuted, it takes the new state as an argument rather than reading it from the
     * model.
     */
    void setChannelFavorite(ChannelInfoModel channelInfoModel, boolean isFavorite);

    void onChannelPinned(ChannelInfoModel channelInfoModel);
}
