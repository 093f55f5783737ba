/*
 * Runs a recall request for one server workspace and, once it answers, removes that workspace's
 * local data through the ContentResolver. afterRequest skips cleanup when the connection failed or
 * the result code is ERROR. Otherwise it deletes the channel member rows, the channel rows and the
 * workspace row matched by the server workspace id held in workspaceId.
 */
package unnamed;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class WorkspaceRecallTask extends AbstractTeamsBlueHttpTextTask {
    public final long workspaceId;

    public WorkspaceRecallTask(BlueHttpTextRequestEntry entry, long svrWorkspaceId) {
        super(entry);
        this.workspaceId = svrWorkspaceId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/.../recall [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /workspace/api/v1/.../recall [Response Time = ", "ApiTimeTest");
        // Once connected, any result code other than ERROR counts as success, so cleanup runs.
        if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        deleteLocalWorkspaceData(this.workspaceId);
    }

    public final void deleteLocalWorkspaceData(long svrWorkspaceId) {
        // Deletes members, then channels, then the workspace row; each step runs even if the step
        // before removed no rows, and a step that removes nothing is logged.
        if (deleteChannelMembers(svrWorkspaceId) == 0) {
            Logger2.logVerbose("Channel Member Table = /member row not delete [Response Time = ", "ApiTimeTest");
        }
        if (deleteChannels(svrWorkspaceId) == 0) {
            Logger2.logVerbose("Channel  Table= /channel rows not deleted [Response Time = ", "ApiTimeTest");
        }
        if (deleteWorkspace(svrWorkspaceId) == 0) {
            Logger2.logVerbose("Workspace Table = /workspace row not deleled [Response Time = ", "ApiTimeTest");
        }
    }

    public final int deleteChannelMembers(long svrWorkspaceId) {
        // Each delete binds the id as a string argument to a single equality placeholder and
        // returns the number of rows removed, which deleteLocalWorkspaceData compares with zero.
        return CommonApplication.getAppContext().getContentResolver().delete(ChannelMemberTable.CONTENT_URI, ChannelMemberColumn.WORKSPACE_ID + " = ?", new String[]{String.valueOf(svrWorkspaceId)});
    }

    public final int deleteChannels(long svrWorkspaceId) {
        return CommonApplication.getAppContext().getContentResolver().delete(ChannelUri.CONTENT_URI, ChannelColumn.WORKSPACE_ID + " = ?", new String[]{String.valueOf(svrWorkspaceId)});
    }

    public final int deleteWorkspace(long svrWorkspaceId) {
        // The workspace row is matched by its server workspace id column, the same value the
        // member and channel deletes used.
        return CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), WorkspaceField.SERVER_WORKSPACE_ID + " = ?", new String[]{String.valueOf(svrWorkspaceId)});
    }
}
