/*
 * Sends a message reaction request whose body is the JSON object given to the constructor, logging
 * request and response timing. The body is serialized as the request text in beforeRequest, and
 * afterRequest returns on a missing response, a failed connection or an absent result code.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class SetMessageReactionTask extends AbstractBlueHttpTextTask {

    public JSONObject requestBody;

    public SetMessageReactionTask(BlueHttpTextRequestEntry entry, int roomtype, long channelId, long creatorId, long sinceMessageId, JSONObject requestBody) {
        super(entry);

        this.requestBody = requestBody;
    }

    @Override
    public String beforeRequest() {
        // Request and response each log a marker under the ApiTimeTest tag.
        Logger2.logVerbose("API = /chat/set/reaction/message [Request Time = ", "ApiTimeTest");

        // The full body is logged only when verbose logging is enabled, though at warning level.
        if (Logger2.isVerboseEnabled() == true) {
            if (requestBody != null) {
                Logger2.logWarning(requestBody.toString(), TAG);
            }
        }
        return requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /chat/set/reaction/message [Response Time = ", "ApiTimeTest");
        if (response == null || response.isConnectionSuccess() == false || response.getHttpResultCode() == null) {
            return;
        }

        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
        } else {
            return;
        }
    }
}
