/*
 * Sends the JSON object given at construction as the text body of an HTTP request run by the base
 * task. It logs timing markers before and after the call, and logs the body when verbose logging
 * is on.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class JoinVchatTask extends AbstractBlueHttpTextTask {
    public final String tag = JoinVchatTask.class.getSimpleName();
    public JSONObject requestBody;

    public JoinVchatTask(BlueHttpTextRequestEntry textRequestEntry, JSONObject requestBody) {
        super(textRequestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry textResponseEntry) {
        TestLog.logVerbose("API = /vchat/ac/join [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/ac/join [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && this.requestBody != null) {
            Logger2.logWarning(this.requestBody.toString(), this.tag);
        }
        // The body is sent in its JSON string form, so requestBody must be non-null by this call.
        return this.requestBody.toString();
    }
}
