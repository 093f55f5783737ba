/*
 * Supplies the request body for a video chat search HTTP task and logs the request and response
 * times. beforeRequest returns the JSON body as text and, when verbose logging is on, also logs
 * that body; afterRequest only logs and ignores the response entry. requestBody must be set before
 * the request runs, because the return line dereferences it without a check.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VideoChatSearchTask extends AbstractBlueHttpTextTask {

    public final String TAG = VideoChatSearchTask.class.getSimpleName();
    public JSONObject requestBody;

    public VideoChatSearchTask(BlueHttpTextRequestEntry entry, JSONObject requestBody) {
        super(entry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/v2/vc/search [Response Time = ", "ApiTimeTest");
    }


    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /vchat/v2/vc/search [Request Time = ", "ApiTimeTest");

        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null) {
                // The null check only guards this log line.
                Logger2.logWarning(requestBody.toString(), TAG);
            }
        }
        return requestBody.toString();
    }

}
