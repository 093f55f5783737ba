/*
 * Sends a JSON object as the text body of an HTTP request. beforeRequest returns the serialized
 * body, and both hooks log timing markers under the ApiTimeTest tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * Reserve Status List
 */
public class ReserveStatusListTask extends AbstractBlueHttpTextTask {
    public final String logTag = ReserveStatusListTask.class.getSimpleName();
    public JSONObject requestBody;

    public ReserveStatusListTask(BlueHttpTextRequestEntry textRequestEntry, JSONObject requestBody) {
        super(textRequestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/channel/reserve/status/list [Request Time = ", "ApiTimeTest");

        // The body is logged only when verbose logging is on and the body exists.
        if (Logger2.isVerboseEnabled() && requestBody != null) {
            Logger2.logWarning(requestBody.toString(), logTag);
        }

        return requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/channel/reserve/status/list [Response Time = ", "ApiTimeTest");
    }
}
