/*
 * Sends a channel-delete request and, when the server reports success, removes the matching
 * channel membership from the local content provider. beforeRequest serializes the stored request
 * entry to JSON as the request body. It returns null when no lifecycle module is registered or
 * when serialization throws. afterRequest checks connection success and result code before reading
 * the response, and deletes locally only when the response code equals 200. deleteLocalChannel
 * takes workspace, channel and owner ids from that same request entry, plus the timestamp and
 * notify flag given at construction.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class DeleteChannelTask extends AbstractTeamsBlueHttpTextTask {

    public DeleteChannelRequestTeamsEntry channelRequest;
    public Long timestamp;
    /**
     * Passed unchanged to the DAO delete call.
     */
    public boolean notifyFlag;

    public DeleteChannelTask(BlueHttpTextRequestEntry entry, DeleteChannelRequestTeamsEntry channelRequestTeamsEntry, Long timestamp,boolean notify) {
        super(entry);
        channelRequest = channelRequestTeamsEntry;
        this.timestamp = timestamp;
        this.notifyFlag = notify;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger.logVerbose("API = /workspace/infolist [Response Time = ",
                "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess()
                && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            // A null response object casts without error, so a null response still reaches the
            // check below instead of failing here.
            TeamsEntry responseEntry = (AppEntry) blueHttpTextResponseEntry.getHttpResponseObject();

            if (responseEntry == null) {
                if (Logger.isDebugEnabled2()) {
                    Logger.logDebug("Http Result Entry was null, Can't sync chat list",
                            DeleteChannelTask.class.getSimpleName());
                }

                return;
            }

            // The code is compared with a boxed Integer 200. Any other value ends the task with
            // local data unchanged.
            if (responseEntry.code.equals(200)){
                deleteLocalChannel();
            }
        }
    }
    public final void deleteLocalChannel() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        WorkspaceChannelDao.deleteChannelMembership(
                contentResolver,
                channelRequest.workspaceId, channelRequest.channelId,
                timestamp,
                channelRequest.ownerUserId, notifyFlag);
    }
    @Override
    public String beforeRequest() {
        Logger.logVerbose("API = /profile/image/history [Request Time = ",
                "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();

            // Without a lifecycle module, no body is built and the serializer is never called.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }

            String result = parser.serialize(this.channelRequest);

            if (Logger.isDebugEnabled2()) {
                Logger.logDebug(result.toString(), TAG);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
