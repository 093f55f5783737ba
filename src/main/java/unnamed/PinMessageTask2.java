/*
 * Sends a message pin request for a chat. beforeRequest serializes pinRequest to JSON as the
 * request body. After a connected response whose result code is not ERROR, afterRequest calls
 * WorkspaceChannelDao.setMessagePinned with the chatroom and message ids from pinRequest, false,
 * and the lifecycle module's user id.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

/**
 * 채팅 메시지 고정(PIN) API 호출
 */
public class PinMessageTask2 extends AbstractTeamsBlueHttpTextTask {
    /**
     * Set once in the constructor and read by both callbacks. It supplies the JSON body and, after
     * the response, the chatroom and message ids.
     */
    public PinMessageRequestTeamsEntry pinRequest;

    public PinMessageTask2(BlueHttpTextRequestEntry httpRequestTextEntry, PinMessageRequestTeamsEntry pinRequest) {
        super(httpRequestTextEntry);
        this.pinRequest = pinRequest;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/set/pin [Response Time = ", "ApiTimeTest");
        // Local state is written only when the connection succeeded and the code is not ERROR. Any
        // other response leaves the stored message unchanged.
        if (responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            WorkspaceChannelDao.setMessagePinned(pinRequest.chatroomId, pinRequest.msgId, false, ModuleRegistry.getInstance().getLifecycleModule().getUserId());
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/pin [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();
            String requestJson = parser.serialize(pinRequest);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(requestJson, TAG);
            }
            return requestJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when serialization throws. The stack trace is printed and a null body is
        // returned.
        return null;
    }
}
