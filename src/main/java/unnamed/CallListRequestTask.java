/*
 * Builds the call-list HTTP request: beforeRequest logs a "Request Time" marker through TestLog,
 * may log the JSON body, and returns the body's string as the request text. afterRequest only logs
 * a matching "Response Time" marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class CallListRequestTask extends AbstractBlueHttpTextTask {
    public final String tag = CallListRequestTask.class.getSimpleName();
    public JSONObject requestBody;

    public CallListRequestTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, JSONObject requestBody) {
        super(blueHttpTextRequestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        TestLog.logVerbose("API = /vchat/v2/call/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {

        TestLog.logVerbose("API = /vchat/v2/call/list [Request Time = ", "ApiTimeTest");

        // The body goes to the log, at warning level, only when verbose logging is enabled and the
        // body is non-null.
        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null)
                Logger2.logWarning(requestBody.toString(), tag);
        }
        return requestBody.toString();
    }
}
