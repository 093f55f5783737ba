/*
 * Sends a caller-supplied JSON object as the request text: beforeRequest logs a verbose label
 * naming the endpoint and returns body.toString(), and afterRequest logs a matching response
 * label.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class FavoriteRemoveTask extends AbstractBlueHttpTextTask {
    public final String tag = FavoriteRemoveTask.class.getSimpleName();
    public JSONObject body;

    public FavoriteRemoveTask(BlueHttpTextRequestEntry entry, JSONObject body){
        super(entry);
        this.body = body;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/remove [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/remove [Request Time = ", "ApiTimeTest");

        // The body is echoed at warning level, but only when verbose logging is enabled.
        if(Logger2.isVerboseEnabled()){
            if(body != null) {
                Logger2.logWarning(body.toString(), tag);
            }
        }

        return this.body.toString();
    }
}
