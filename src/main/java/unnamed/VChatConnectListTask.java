/*
 * HTTP text task whose request body is the stored JSON serialized to a string. It logs timing
 * markers before and after the request, and logs the JSON as a warning when verbose logging is on.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VChatConnectListTask extends AbstractBlueHttpTextTask {

    public final String tag = VChatConnectListTask.class.getSimpleName();
    public JSONObject requestJson;

    public VChatConnectListTask(BlueHttpTextRequestEntry request, JSONObject requestJson) {
        super(request);
        this.requestJson = requestJson;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        TestLog.logVerbose("API = /vchat/v2/vc/connect/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/v2/vc/connect/list [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled()) {
            if (requestJson != null) {
                Logger2.logWarning(requestJson.toString(), tag);
            }
        }
        // requestJson must be non-null here: the check above guards only the logging, and a null
        // at this point throws NullPointerException.
        return requestJson.toString();
    }
}
