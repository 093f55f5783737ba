/*
 * Declares two groups of operations. One group builds lists, maps and single lookups of workspaces
 * and channels from stored data. The other group makes server calls that return a WebResponse.
 * WorkspacePollingManager calls getWorkspaceBase and getWorkspaceProfile and reads only their
 * result code.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDetailsResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;
import java.util.Map;

/**
 * The workspaces and channels of the signed-in user: the local views of them and the server
 * calls that change them.
 */
public interface WorkspaceApi5 {

    List<MessageInfo> getWorkspaceViews();

    /**
     * Each view maps a string key to a list of some BaseItem subtype, so one map can hold rows of
     * different kinds.
     */
    Map<String, List<? extends BaseItem>> getUnreadViews();

    Map<String, List<? extends BaseItem>> getFavoriteViews();

    Map<String, List<? extends BaseItem>> getAllWorkspaceAndChannels();

    /**
     * Takes only the client workspace id, unlike leaveWorkspace and deleteWorkspace, which take
     * both ids.
     */
    WebResponse recallExternalWorkspace(long clientWorkspaceId);

    boolean updateFavoriteState(long clientWorkspaceId, boolean isFavorite);

    WebResponse leaveWorkspace(long workspaceId, long clientWorkspaceId);

    WebResponse setChannelFavorite(long channelId, boolean isFavorite);

    WebResponse leaveChannel(long workspaceId, long channelId, long clientChannelId);

    /**
     * Pairs with getCollapsedItems; the saved ids are the ones read back later.
     */
    void saveCollapsedItems(List<Long> collapsed);

    List<Long> getCollapsedItems();

    WebResponse deleteWorkspace(long workspaceId, long clientWorkspaceId);

    WebResponse<GetWorkspaceOnlyResponseTeamsEntry> getWorkspaceOnly(long workspaceId);

    WebResponse getWorkspaceProfile();

    WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceBase();

    /**
     * Returns the same entry type as getWorkspaceBase.
     */
    WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceBaseList();

    void refreshQuickPanel(String accountNameKey);

    void hideQuickPanel();

    /**
     * Asks for the profiles of every id in the array in one call and returns them in a single
     * entry.
     */
    WebResponse<TeamsMultiProfileInfoEntry> getMultipleProfileInfo(String[] userIds);

    WebResponse<WorkspaceDetailsResponseTeamsEntry> getWorkspaceDetails(long clientChannelId);

    List<String> getWorkspaceNames();

    MessageInfo getChannelById(long clientChannelId);

    MessageInfo3 getWorkspaceById(long workspaceId);

    void requestUnreadMessages();
}
