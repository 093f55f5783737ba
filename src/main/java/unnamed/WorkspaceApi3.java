/*
 * Declares the workspace calls that a network layer offers: creating a workspace, filling in or
 * updating its details, fetching one by id, and inviting members. Each call returns a WebResponse
 * wrapping the response entry for that operation.
 */
package unnamed;

import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface WorkspaceApi3 {

    WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspace(String... names);

    /**
     * Takes a workspace id together with its description, topic and repo id, and returns the same
     * create-response entry type as createWorkspace.
     */
    WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspaceDetails(long id,
                                                                              String description,
                                                                              String topic,
                                                                              String repoId);

    WebResponse<CreateWorkspaceBaseResponseTeamsEntry> updateWorkspace(UpdateWorkspaceTeamsEntry
                                                                                  updateWorkspaceTeamsEntry);

    WebResponse<CreateWorkspaceBaseResponseTeamsEntry> getWorkspace(long wsId);

    /**
     * Returns an invite-response entry, the only call here that does not use the create-response
     * entry type.
     */
    WebResponse<InviteWorkspaceBaseResponseTeamsEntry> requestInviteMemberToWorkspace(InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry,
                                                                                             long workspaceId,
                                                                                             boolean getWorkspaceDetail);
}
