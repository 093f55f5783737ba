/*
 * Callback a channel-list screen implements. It shows a workspace, adds channels one at a time or
 * clears them all, updates the unread count, shows messages, closes its view, reacts to an
 * accepted invite with its channel info, and reports through isActive whether it is active.
 */
package unnamed;

import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * Receives updates about workspaces and channels of the channel list.
 */
public interface ChannelListCallback {
    void showWorkspace(WorkspaceResponseTeamsEntry workspaceResponseTeamsEntry);
    boolean isActive();
    void updateUnreadCount(int count);
    void showMessage(String message);
    void dismissView();
    void addChannel(ChannelListInfoEntryDetail cli);
    void onInviteAccepted(InviteWorkspaceBaseResponseTeamsEntry item, ChannelInfoModel channelInfoModel);
    void clearList();
}
