/*
 * The contract for workspace invitation calls. Each call returns a WebResponse wrapping its own
 * response entry type: inviting an external user, listing waiting invitees for a workspace,
 * getting the default approver and getting country codes.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CountryCodeResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalMemberResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface TeamsInviteApi {

    WebResponse<InviteExternalMemberResponseTeamsEntry> inviteExternalUser(
            InviteExternalUserRequestTeamsEntry request);

    /**
     * workspaceId is a boxed Long, so the type allows null.
     */
    WebResponse<InviteWaitingUserResponseTeamsEntry> fetchWaitingInvitees(
            Long workspaceId, boolean info);

    WebResponse<ApproverTeamsEntry> getDefaultApprover();

    WebResponse<CountryCodeResponseTeamsEntry> fetchCountryCodes();
}
