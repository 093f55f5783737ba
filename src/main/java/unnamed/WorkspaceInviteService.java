/*
 * Declares workspace invitation operations: sending invites built from member and cloud email
 * lists, reading the invited emails, fetching member details, and resolving the team ids of a
 * workspace.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

public interface WorkspaceInviteService {
	
	/**
	 * channelId is a boxed Long, so null is a value callers can pass.
	 */
	public WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteWorkspace(long workspaceId, boolean isSpacegroup, List<ChannelmemberInfo> emailList, List<String> cloudEmailList, long tenantId, Long channelId, long parentWorkspaceId, Long[] mradIds);
	public List<String> getInvitedEmails();
	public WebResponse fetchMemberInfo(List<String> memberList);
	public Long[] getTeamIds(long workspaceId);
}
