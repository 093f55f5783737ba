/*
 * HTTP text task that sends a given JSON object as its request body and, when a response arrives,
 * writes one verbose log line tagged ApiTimeTest without reading the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ApiTimingTask extends AbstractBlueHttpTextTask {
    public final JSONObject requestBody;

    public ApiTimingTask(BlueHttpTextRequestEntry textRequestEntry, JSONObject requestBody) {
        super(textRequestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public String beforeRequest() {
        // Serialized on each call, so changes made to the object before this runs are included.
        return requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {

        Logger4.logVerbose("[Response Time = ", "ApiTimeTest");

    }
}
