/*
 * HTTP text task that carries a JSON body for the STT status call. beforeRequest logs a
 * request-time marker, logs the body when verbose logging is on, and returns the body serialized
 * as text. afterRequest logs a response-time marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class SttStatusTask extends AbstractBlueHttpTextTask {
    public final String tag = SttStatusTask.class.getSimpleName();
    /**
     * The field is mutable, so whatever it holds when beforeRequest runs is what gets serialized.
     */
    public JSONObject requestBody;

    public SttStatusTask(BlueHttpTextRequestEntry httpRequest, JSONObject requestBody) {
        super(httpRequest);
        this.requestBody = requestBody;
    }


    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/actor/stt/status [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null) {
                Logger2.logWarning(requestBody.toString(), tag);
            }
        }

        return requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /vchat/actor/stt/status [Response Time = ", "ApiTimeTest");
    }
}
