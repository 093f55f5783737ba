/*
 * Server calls that manage a workspace's membership and ownership. The boolean methods report only
 * whether the call succeeded. The two WebResponse methods return the parsed entry together with
 * its result code.
 */
package unnamed;

import com.lansabex.common.entry.contact.MemberAccessPeriodBaseResponseEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;

/**
 * Server calls on a workspace's members: managers, access periods, invitations, removal and
 * handing over ownership.
 */
public interface WorkspaceApi4 {

    /**
     * Takes the same inviteKind value as recallInviteApproval, so both recall paths are told which
     * kind of invitation they are acting on.
     */
    boolean recallInvitation2(long workspaceId, String invitedUser, int inviteKind);

    WebResponse<WorkspaceChannelManagersResponseTeamsEntry> getChannelManagersByWorkspaceId2(long workspaceId, long userId);

    WebResponse<MemberAccessPeriodBaseResponseEntry> getMemberAccessPeriod(long workspaceId);

    boolean removeMemberFromWorkspace(long workspaceId, long ownerUserId, long memberUserId, ArrayList<String> componentIds, long channelId);

    boolean recallInviteApproval(long workspaceId, long memberUserId, int inviteKind);

    /**
     * Both the current and the new owner id are passed, so the caller must know the present owner.
     */
    boolean delegateWorkspaceOwner(long workspaceId, long currentOwnerId, long newOwnerId);

    boolean sendExternalInvite(long channelId, String externalEmail);
}
