/*
 * HTTP text task for the layout-removal call: it keeps the JSON body given at construction, logs
 * timing markers before the request and after the response, and beforeRequest returns that body
 * serialized as the request text.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VcLayoutRemoveTask extends AbstractBlueHttpTextTask {

    public JSONObject requestBody;
    public final String tag = VcLayoutRemoveTask.class.getSimpleName();
    public VcLayoutRemoveTask(BlueHttpTextRequestEntry blueHttpRequestEntry, JSONObject requestBody) {
        super(blueHttpRequestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        // Only logs a timing marker; the response entry is not read here.
        Logger.verbose("API = /vchat/v2/vc/layout/remove [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger.verbose("API = /vchat/v2/vc/layout/remove [Request Time = ", "ApiTimeTest");
        // =============LOGS=========------
        if (Logger.isDebugEnabled()) {
            // The body is written to the debug log only when debug logging is on.
            if (requestBody != null)
                Logger.debug(requestBody.toString(), tag);
        }
        // ------=========LOGS=============
        return requestBody.toString();
    }

}
