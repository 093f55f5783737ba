/*
 * An HTTP text task whose request body is the JSON payload given at construction, serialized in
 * beforeRequest. Log lines mark the request and the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class DrawMenuTask extends AbstractBlueHttpTextTask {
    public final String tag = DrawMenuTask.class.getSimpleName();
    public JSONObject payload = null;

    public DrawMenuTask(BlueHttpTextRequestEntry apiRequest, JSONObject payload) {
        super(apiRequest);
        this.payload = payload;
        // Logs the whole payload at warning level as soon as the task is built.
        Logger2.logWarning("payload " + payload, tag);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pa/api/v1/drawmenu [Response Time = ", "ApiTimeTest");
        // A null response is skipped. Otherwise the success object is only logged, and nothing
        // else is done with it.
        if (responseEntry != null) {
            Logger2.logWarning("API response :: "+ responseEntry.getHttpResponseSuccssObject(), tag);

        }

    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pa/api/v1/drawmenu [Request Time = ", "ApiTimeTest");
        // Without a payload, null is returned as the body.
        if (this.payload != null) {
            return this.payload.toString();
        }
        return null;
    }
}
