package unnamed;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * The TeamsApi of the invite-approval screens, on the stores and requests that already serve each
 * call: a member's stored presence, a channel's local id, the members' profiles, the default
 * approver and the approval request.
 */
public class TeamsApiProvider implements TeamsApi {

    public static final TeamsApiProvider INSTANCE = new TeamsApiProvider();

    public static TeamsApi getTeamsApi() {
        return INSTANCE;
    }

    /** The presence JSON stored for the user id. */
    @Override
    public String getTeamsValue(String userId) {
        return ContactDataSource2.getInstance().getPresenceJson(userId);
    }

    /** The local id of the channel with this server id, -1 when it is not stored. */
    @Override
    public long getTeamsUserId(String serverChannelId) {
        return ChannelQueries.getClientChannelId(Long.valueOf(serverChannelId));
    }

    @Override
    public WebResponse getTeamsInfo(String[] userIds) {
        return getMultipleProfileInfo(userIds);
    }

    @Override
    public WebResponse<TeamsMultiProfileInfoEntry> getMultipleProfileInfo(String[] userIds) {
        return WorkspaceRepositoryImpl.getInstance().getMultipleProfileInfo(userIds);
    }

    @Override
    public WebResponse<ApproverTeamsEntry> getDefaultApprover() {
        return TeamsMemberRepository.getInstance().getDefaultApprover();
    }

    @Override
    public WebResponse inviteInternalUserToApprove(InviteInternalUserToApproveRequestTeamsEntry entry) {
        WebResponse webResponse = new WebResponse<>();
        try {
            webResponse.setBlueHttpTextResponseEntry(ModuleRegistry.getInstance().getWorkspaceModule().inviteInternalUserToApprove(entry).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
