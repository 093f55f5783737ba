/*
 * Supplies a JSON request body as text for a layout-list HTTP task: beforeRequest logs timing,
 * writes the body to the warning log only when verbose logging is on, and returns its string form,
 * while afterRequest only logs response timing.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VChatLayoutListTask extends AbstractBlueHttpTextTask {
    public final String tag = VChatLayoutListTask.class.getSimpleName();
    public JSONObject requestBody;

    public VChatLayoutListTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestBody) {
        super(requestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/v2/vc/layout/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/vc/layout/list [Request Time = ", "ApiTimeTest");

        if(Logger2.isVerboseEnabled()){
            if(requestBody != null){
                Logger2.logWarning(requestBody.toString() ,tag);
            }
        }

        return requestBody.toString();
    }

}
