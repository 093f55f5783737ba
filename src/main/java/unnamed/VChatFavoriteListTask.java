/*
 * Sends a stored JSON object as the text body of an HTTP task and logs verbose request and
 * response timing markers. beforeRequest supplies the body, while afterRequest only writes a log
 * line.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class VChatFavoriteListTask extends AbstractBlueHttpTextTask {
    private final String TAG = VChatFavoriteListTask.class.getSimpleName();
    private JSONObject requestJson;

    public VChatFavoriteListTask(BlueHttpTextRequestEntry btreHttpTextRequest, JSONObject requestJson) {
        super(btreHttpTextRequest);
        this.requestJson = requestJson;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponse) {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/list [Request Time = ", "ApiTimeTest");
        // The body is echoed to the log at warning level only when verbose logging is on and the
        // JSON object is present.
        if (Logger2.isVerboseEnabled() && this.requestJson != null) {
            Logger2.logWarning(this.requestJson.toString(), this.TAG);
        }
        return this.requestJson.toString();
    }
}
