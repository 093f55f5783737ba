/*
 * HTTP text task around a JSON body. beforeRequest logs a request timing marker, logs the body
 * when verbose logging is on, and returns the body's string form. afterRequest logs only a
 * matching response timing marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VcSearchTask extends AbstractBlueHttpTextTask {

    public JSONObject requestBody;
    public final String logTag = VcSearchTask.class.getSimpleName();
    public VcSearchTask (final BlueHttpTextRequestEntry requestEntry, JSONObject requestBody) {
        super(requestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public String beforeRequest() {
        // The request and response markers share the "ApiTimeTest" tag, so the two log lines can
        // be paired to measure the call.
        TestLog.logVerbose("API = /vchat/v2/vc/search [Request Time = ", "ApiTimeTest");

        if (Logger2.isVerboseEnabled() && this.requestBody != null ) {
            String log = this.requestBody.toString();
            Logger2.logWarning(log, logTag);
        }
        return this.requestBody.toString();
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextResponseEntry) {
        TestLog.logVerbose("API = /vchat/v2/vc/search [Response Time = ", "ApiTimeTest");
    }
}
