/*
 * Sends a request that hands a workspace channel's owner role from one user to another, then
 * copies a successful change into the local channel store. The task framework calls beforeRequest
 * to get the JSON body, and later calls afterRequest with the server reply. The request object
 * passed in at construction feeds both steps: beforeRequest serializes it, and afterRequest reads
 * its channel, workspace, old owner and new owner ids.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.DeligateAuthorityChannelRequest;
import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

/**
 * 채널 방장 변경 Thread 처리
 *
 */
public class ChangeChannelOwnerTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Kept for the whole life of the task because afterRequest still needs its ids after the
     * network call returns.
     */
    public DeligateAuthorityChannelRequest request;

    public ChangeChannelOwnerTask(final BlueHttpTextRequestEntry _requestEntry, final DeligateAuthorityChannelRequest _request) {
        super(_requestEntry);
        request = _request;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry _responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/channel/changeOwner [Response Time = ", "ApiTimeTest");
        // Local data changes only when all of these hold: the connection worked, the result code
        // is not ERROR, a parsed body exists, and its code equals 200. In every other case the
        // store is left untouched.
        if (_responseEntry.isConnectionSuccess() && _responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            final DeligateChannelBaseResponseTeamsEntry responseEntry = (DeligateChannelBaseResponseTeamsEntry) _responseEntry.getHttpResponseObject();
            if (responseEntry != null) {
                if (responseEntry.code.equals(200)) {
                    final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
                    WorkspaceChannelDao.updateChannelOwner(resolver, request.channelId, request.workspaceId, request.ownerUserId, request.newOwnerUserId);
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channel/changeOwner [Request Time = ", "ApiTimeTest");
        boolean result = false;
        String requestString = null;
        try {
            final BlueJsonParser parser = new BlueJsonParser();
            final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            // Without a lifecycle module no body is built and null is returned.
            if (lifeCycleModule == null) {
                return null;
            }
            requestString = parser.serialize(request);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(requestString.toString(), TAG);
            }
            result = true;
        } catch (final Exception e) {
            e.printStackTrace();
            result = false;
        }
        // A string is returned only after serialization finished without throwing; any exception
        // makes the result null.
        return result == true ? requestString : null;
    }
}
