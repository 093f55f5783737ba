/*
 * Sends a JSON payload as the text body of an HTTP task. beforeRequest logs timing and, when
 * verbose logging is on, the payload, then returns payload.toString() as the body. afterRequest
 * only logs response timing.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class StatusUpdateTask
extends AbstractBlueHttpTextTask {

    /**
     * Per-instance log tag set to the simple class name.
     */
    public final String tag = StatusUpdateTask.class.getSimpleName();
    public JSONObject payload;

    public StatusUpdateTask(BlueHttpTextRequestEntry request, JSONObject payload) {
        super(request);
        this.payload = payload;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        TestLog.logVerbose("API = /vchat/v2/vc/status/update [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/v2/vc/status/update [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && this.payload != null) {
            Logger2.logWarning(this.payload.toString(), this.tag);
        }
        return this.payload.toString();
    }
}
