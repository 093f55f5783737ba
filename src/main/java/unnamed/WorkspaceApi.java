/*
 * Contract for creating a workspace from email addresses, or an external workspace from a request
 * entry; both return the result wrapped in a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface WorkspaceApi
{
	WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspace(String... emails);

	WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createExternalWorkspace(CreateExternalWorkspaceRequestTeamsEntry requestEntry);
}
