/*
 * An HTTP task that sends a pin request for a chat message and, on success, updates the local
 * favorite state of that message. beforeRequest serializes the held pinRequest to the JSON body,
 * and afterRequest then uses the chatroomId and msgId stored in that same request.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class PinMessageTask extends AbstractTeamsBlueHttpTextTask {
    public PinMessageRequestTeamsEntry pinRequest;

    public PinMessageTask(BlueHttpTextRequestEntry _HttpRequestEntry, PinMessageRequestTeamsEntry pinRequest) {
        super(_HttpRequestEntry);
        this.pinRequest = pinRequest;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry _responseEntry) {
        Logger2.logVerbose("API = /chat/set/pin [Response Time = ", "ApiTimeTest");
        // The local update runs only when the connection worked and the result code is not ERROR;
        // in that case the message's favorite flag is set to false for its chatroom.
        if (_responseEntry.isConnectionSuccess() && _responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            WorkspaceChannelDao.setMessageFavorite(this.pinRequest.chatroomId, this.pinRequest.msgId, false);
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/pin [Request Time = ", "ApiTimeTest");
        try {
            String strRequest = new BlueJsonParser().serialize(this.pinRequest);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(strRequest, TAG);
            }
            return strRequest;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
