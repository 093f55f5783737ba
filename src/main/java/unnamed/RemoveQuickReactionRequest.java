/*
 * Sends the caller's JSON as the request text and logs request and response timing under the
 * ApiTimeTest tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

/**
 * Removes a quick reaction from a channel message, sending the JSON body built by the caller.
 */
public class RemoveQuickReactionRequest extends AbstractTeamsBlueHttpTextTask {
    public JSONObject requestBody;

    public RemoveQuickReactionRequest(BlueHttpTextRequestEntry blueHttpTextRequestEntry, JSONObject jSONObject) {
        super(blueHttpTextRequestEntry);
        this.requestBody = jSONObject;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/unset/reaction/message [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/unset/reaction/message [Request Time = ", "ApiTimeTest");
        // The body is printed only while verbose logging is enabled. It goes out at warning level
        // under TAG.
        if (Logger2.isVerboseEnabled() && this.requestBody != null) {
            Logger2.logWarning(this.requestBody.toString(), TAG);
        }
        // The returned string becomes the request body.
        return this.requestBody.toString();
    }
}
