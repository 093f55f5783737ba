/*
 * Declares two workspace calls, one fetching approver teams and one creating an external
 * workspace, each returning its result wrapped in a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface WorkspaceApi2 {

	// Get Approver Management API
	WebResponse<ApproverTeamsEntry> getApproverTeams();

	// Create External Workspace API
	WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createExternalWorkspace(CreateExternalWorkspaceRequestTeamsEntry entry);

}
