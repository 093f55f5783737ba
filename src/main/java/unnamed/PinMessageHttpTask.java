/*
 * Sends a pin-message request and, on success, marks the message pinned in the local channel
 * store. beforeRequest serializes the request entry to JSON for the body. afterRequest receives
 * the response and stores the pin for the entry's chatroom and message under the current user id.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class PinMessageHttpTask extends AbstractTeamsBlueHttpTextTask {

    public PinMessageRequestTeamsEntry requestEntry;

    public PinMessageHttpTask(BlueHttpTextRequestEntry requestEntry, PinMessageRequestTeamsEntry pinMessageRequestTeamsEntry) {
        super(requestEntry);
        this.requestEntry = pinMessageRequestTeamsEntry;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/pin [Request Time = ", "ApiTimeTest");
        String request = null;
        // A serialization failure is printed and null is returned as the body.
        try {
            request = new BlueJsonParser().serialize(requestEntry);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(request, TAG);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/set/pin [Response Time = ", "ApiTimeTest");

        //get response, if response is a exception entry then return.
        if (!responseEntry.isConnectionSuccess() || HttpResultCode.ERROR == responseEntry
                .getHttpResultCode()) {
            return;
        }

        Logger2.logError("API", "" + responseEntry.getHttpResultCode());
        WorkspaceChannelDao.setMessagePinned(requestEntry.chatroomId, requestEntry.msgId, true,
                ModuleRegistry.getInstance().getLifecycleModule().getUserId());
    }
}
