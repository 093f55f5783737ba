package unnamed;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

/**
 * The TeamsApi of the invite-approval screens, on the stores and requests that already serve each
 * call: a member's stored presence, a channel's tenant, the members' profiles, the default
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

    /**
     * The tenant of the workspace that holds the channel with this server id (the id the tenant
     * policies are read by); 0 when the channel is not stored.
     */
    @Override
    public long getTeamsUserId(String serverChannelId) {
        return WorkspaceChannelDao.getWorkspaceTenantId(ChannelQueries.getWorkspaceId(serverChannelId));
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
