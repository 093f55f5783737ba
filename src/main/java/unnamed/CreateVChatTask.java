/*
 * Supplies a JSON request body for an HTTP text task and logs timing markers before and after the
 * request. The body itself is logged only when verbose logging is enabled.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class CreateVChatTask extends AbstractBlueHttpTextTask {

    public final String TAG = CreateVChatTask.class.getSimpleName();
    public JSONObject requestBody;

    public CreateVChatTask(BlueHttpTextRequestEntry httpRequest, JSONObject requestBody) {
        super(httpRequest);
        this.requestBody = requestBody;
    }

    /**
     * Returns the body serialized with JSONObject.toString as this hook's string result.
     */
    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/ac/create [Request Time = ", "ApiTimeTest");

        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null)
                Logger2.logWarning(requestBody.toString(), TAG);
        }


        return requestBody.toString();
    }

    /**
     * Only logs a timing marker; the response is not inspected.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        TestLog.logVerbose("API = /vchat/ac/create [Response Time = ", "ApiTimeTest");
    }
}
