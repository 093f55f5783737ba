/*
 * HTTP text task that sends a prepared JSON body and logs a timing marker before and after the
 * request.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class SetReactionTask extends AbstractTeamsBlueHttpTextTask {
    public JSONObject requestBody;

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/set/reaction/message [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/reaction/message [Request Time = ", "ApiTimeTest");
        // The body is logged only when verbose logging is on, and then at warning level.
        if (Logger2.isVerboseEnabled() && this.requestBody != null) {
            Logger2.logWarning(this.requestBody.toString(), TAG);
        }
        // requestBody must be set before the request runs, because its text is returned as the
        // body with no null check.
        return this.requestBody.toString();
    }

    public SetReactionTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, JSONObject jSONObject) {
        super(blueHttpTextRequestEntry);
        this.requestBody = jSONObject;
    }
}
