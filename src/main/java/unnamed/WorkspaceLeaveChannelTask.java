/*
 * Sends a leave-channel request for a workspace and mirrors it locally. beforeRequest turns the
 * stored request into the body text, returning null when no lifecycle module is registered or
 * serialization throws. afterRequest applies the same request to the local store through
 * WorkspaceChannelDao when the call succeeded.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class WorkspaceLeaveChannelTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Used both as the serialized body and as the input of the local update, so both reflect the
     * same data.
     */
    public LeaveChannelWorkspaceRequestEntry leaveChannelRequest;

    public WorkspaceLeaveChannelTask(BlueHttpTextRequestEntry requestEntry,
                                     LeaveChannelWorkspaceRequestEntry leaveChannelRequest) {
        super(requestEntry);
        this.leaveChannelRequest = leaveChannelRequest;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/leavechannel [Response Time = ", "ApiTimeTest");
        // The local update runs only when the connection succeeded and the result code is not
        // ERROR; otherwise the local data is left as it is.
        if (responseEntry.isConnectionSuccess() &&
                responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            WorkspaceChannelDao.leaveChannelWorkspace(
                    CommonApplication.getInstance().getContentResolver(),
                    leaveChannelRequest);
        }
    }

    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /workspace/api/v1/leaveChannel [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }
            String requestBody = parser.serialize(leaveChannelRequest);
            // The body is logged only when debug logging is on, under the inherited TAG.
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(requestBody.toString(), TAG);
            }
            return requestBody;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
