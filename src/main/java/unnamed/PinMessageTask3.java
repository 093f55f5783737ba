/*
 * Sends a pin-message request as JSON and, after a successful response, marks the pinned message
 * as favorite in local storage. beforeRequest serializes the request entry and returns null if
 * serialization throws. afterRequest treats a connected response with any result code other than
 * ERROR as success.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public class PinMessageTask3 extends AbstractTeamsBlueHttpTextTask
{

    /**
     * Supplies both the JSON body and the chat room and message ids that afterRequest marks as
     * favorite.
     */
    public PinMessageRequestTeamsEntry request;

    public PinMessageTask3(BlueHttpTextRequestEntry textRequestEntry, PinMessageRequestTeamsEntry request)
    {
        super(textRequestEntry);
        this.request = request;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextRequestEntry) {
        Logger4.logVerbose("API = /chat/set/pin [Response Time = ", "ApiTimeTest");
        if(httpTextRequestEntry.isConnectionSuccess() && (httpTextRequestEntry.getHttpResultCode() != HttpResultCode.ERROR))
        {
            //request server success
            Logger4.logError("API", ""+httpTextRequestEntry.getHttpResultCode());
            // Local state changes only after the server accepts the pin; on failure nothing is
            // written or logged.
            WorkspaceChannelDao.setMessageFavorite(request.chatroomId, request.msgId, true);
        }
    }

    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = /chat/set/pin [Request Time = ", "ApiTimeTest");

        try {
            BlueJsonParser serializer = new BlueJsonParser();
            String json = serializer.serialize(request);
            // The full JSON body is logged only when this debug check passes.
            if(Logger4.isDebugEnabled2()) {
                Logger4.logDebug(json, TAG);
            }

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
