/*
 * Contract for Teams-related lookups: a value by key, a user id by domain, and web calls for
 * profile info by email or user id lists, for the default approver and for inviting an internal
 * user to approve.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface TeamsApi {
    String getTeamsValue(String key);
    long getTeamsUserId(String domain);
    WebResponse getTeamsInfo(String[] emailList);
    WebResponse<TeamsMultiProfileInfoEntry> getMultipleProfileInfo(String[] userIdList);
    WebResponse<ApproverTeamsEntry> getDefaultApprover();
    WebResponse inviteInternalUserToApprove(InviteInternalUserToApproveRequestTeamsEntry entry);
}
