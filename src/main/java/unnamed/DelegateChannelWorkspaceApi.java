/*
 * Contract for channel and workspace delegation requests and for removing members from a
 * workspace, plus two lookups: a ChannelMember2 list for a client channel id, and the default
 * client channel id of a client workspace. The three requests return WebResponse results carrying
 * the server's typed entry. Member removal takes workspace member ids as Longs and client channel
 * ids as strings.
 */
package unnamed;

import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

public interface DelegateChannelWorkspaceApi {
    List<ChannelMember2> getChannels(long clientChannelId);

    long getDefaultClientChannelId(long clientWorkspaceId);

    WebResponse<DeligateChannelBaseResponseTeamsEntry> getDelegateChannel(
            long currentServerChannelId,
            long defaultClientChannelId,
            long newRequesterId,
            long newServerChannelId);

    WebResponse<DeligateWorkspaceResponse> getDelegateWorkspace(
            long currentServerWorkspaceId,
            long defaultClientChannelId,
            long newRequesterId);

    WebResponse<BlueHttpTextResponseEntry> requestRemoveMemberFromWorkspace(
            Long currentServerChannelId,
            Long currentServerWorkspaceId,
            Long defaultClientChannelId,
            ArrayList<Long> workspaceMemberIds,
            ArrayList<String> clientChannelId);
}
