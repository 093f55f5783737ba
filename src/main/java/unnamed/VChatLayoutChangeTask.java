/*
 * HTTP text task whose request body is the JSON object given at construction. beforeRequest logs a
 * timing marker and returns payload.toString() as the body, and afterRequest only logs a
 * response-time marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VChatLayoutChangeTask extends AbstractBlueHttpTextTask {
    public final String TAG = VChatLayoutChangeTask.class.getSimpleName();
    public JSONObject payload = null;

    public VChatLayoutChangeTask(final BlueHttpTextRequestEntry requestEntry, final JSONObject payload) {
        super(requestEntry);
        this.payload = payload;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        Logger2.logVerbose("API = /vchat/v2/vc/layout/change/all [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/vc/layout/change/all [Request Time = ", "ApiTimeTest");
        // The payload is echoed at warning level only when verbose logging is enabled and a
        // payload is present.
        if (Logger2.isVerboseEnabled()) {
            if (payload != null) {
                Logger2.logWarning(payload.toString(), TAG);
            }
        }
        return payload.toString();
    }
}
