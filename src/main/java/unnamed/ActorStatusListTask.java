/*
 * Sends the stored JSON body as the text of an HTTP request and tags the response with the request
 * time given at construction. beforeRequest supplies the body text and afterRequest receives the
 * response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ActorStatusListTask extends AbstractBlueHttpTextTask {

    public final String tag = ActorStatusListTask.class.getSimpleName();
    public JSONObject body;
    public long requestTime;

    public ActorStatusListTask(BlueHttpTextRequestEntry request, JSONObject object, long requestTime) {
        super(request);
        this.body = object;
        this.requestTime = requestTime;
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/actor/status/list [Request Time = ", "ApiTimeTest");

        if(Logger2.isVerboseEnabled()){
            if (body != null){
                Logger2.logWarning(body.toString(), tag);
            }
        }
        return body.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        TestLog.logVerbose("API = /vchat/actor/status/list [Response Time = ", "ApiTimeTest");

        // The response carries requestTime back as its custom object, so code reading the response
        // gets the value passed to the constructor.
        response.setCustomObject(requestTime);
    }
}
