/*
 * Sends a workspace owner-change request and, once the server confirms it, copies the new owner
 * into the local workspace and channel tables. The base task calls beforeRequest to get the body,
 * which is the serialized request object, and later passes the reply to afterRequest. The same
 * DeligateWorkspaceRequest supplies both the request body and, afterwards, the workspace id and
 * the old and new owner ids for the local update. It should therefore not change between the two
 * calls.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class ChangeWorkspaceOwnerTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Read in both beforeRequest and afterRequest; the ids it holds when the reply arrives decide
     * which local rows are rewritten.
     */
    public DeligateWorkspaceRequest request;

    public ChangeWorkspaceOwnerTask(BlueHttpTextRequestEntry requestEntry, DeligateWorkspaceRequest request) {
        super(requestEntry);
        this.request = request;

    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/workspaces/changeOwner [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                DeligateWorkspaceResponse response = (DeligateWorkspaceResponse) responseEntry.getHttpResponseObject();
                // The local update runs only when a reply object exists and its code equals 200;
                // any other code leaves local data untouched.
                if (response != null && response.code.equals(200)) {
                    // delegate success
                    ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
                    // Owner and channel rows are changed together in one call, keyed by the
                    // workspace id and the old owner id from the request.
                    WorkspaceChannelDao.updateWorkspaceOwnerAndChannels(cr, request.workspaceId, request.ownerUserId, request.newOwnerUserId);
                }
            }
        }


    }


    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channel/changeOwner [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser serialParser = new BlueJsonParser();
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            // With no lifecycle module, no body is built and null is returned, the same result as
            // when serialization throws.
            if (lifeCycleModule == null) {
                return null;
            }

            String requestString = serialParser.serialize(request);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(requestString.toString(), TAG);
            }
            return requestString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
