/*
 * HTTP text task that sends its JSON payload as the request body and logs request and response
 * markers under the "ApiTimeTest" tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class SlackPolicyTask extends AbstractBlueHttpTextTask {

    public final String tag = SlackPolicyTask.class.getSimpleName();
    public JSONObject payload;

    public SlackPolicyTask(BlueHttpTextRequestEntry requestEntry, JSONObject payload){
        super(requestEntry);
        this.payload = payload;
        // Logs the whole payload at warning level, including a null one.
        Logger2.logWarning("payload "+payload,tag);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry){
        // Only logs here, and the response entry is not read.
        Logger2.logVerbose("API = /slackservice/policy [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest(){
        Logger2.logVerbose("API = /slackservice/policy [Request Time = ", "ApiTimeTest");
        // A null payload gives a null body rather than the text "null".
        String postDataStr = payload != null ? payload.toString() : null;

        return postDataStr;
    }
}
