/*
 * Sends a JSON body for the actor removal request through the AbstractBlueHttpTextTask flow:
 * beforeRequest supplies the serialized requestBody, and afterRequest only logs a timing marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class RemoveActorTask extends AbstractBlueHttpTextTask {

    public final String TAG = RemoveActorTask.class.getSimpleName();
    public JSONObject requestBody;

    public RemoveActorTask(BlueHttpTextRequestEntry requestEntry, JSONObject jsonObj) {
        super(requestEntry);
        this.requestBody = jsonObj;
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/v2/actor/remove [Request Time = ", "ApiTimeTest");
        if (Logger.isVerboseEnabled()) {
            if (this.requestBody != null) {
                Logger.logWarning(this.requestBody.toString(), TAG);
            }
        }
        // requestBody must be non-null, because the null check above guards only the verbose log
        // and toString here would throw.
        return this.requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/v2/actor/remove [Response Time = ", "ApiTimeTest");
    }

}
