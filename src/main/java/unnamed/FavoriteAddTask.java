/*
 * HTTP text task for the favorite-add call. Before the request it logs a request-time marker, logs
 * the JSON body when verbose logging is on, and returns the body's text from beforeRequest;
 * afterward it logs a response-time marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class FavoriteAddTask extends AbstractBlueHttpTextTask {
    public JSONObject requestBody;
    /**
     * The simple class name, used as the log tag for the body dump.
     */
    public final String TAG = FavoriteAddTask.class.getSimpleName();

    public FavoriteAddTask(BlueHttpTextRequestEntry request, JSONObject requestBody) {
        super(request);
        this.requestBody = requestBody;
    }

    @Override 
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/add [Response Time = ", "ApiTimeTest");
    }

    @Override 
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/vc/favorite/add [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && this.requestBody != null) {
            Logger2.logWarning(this.requestBody.toString(), this.TAG);
        }

        return this.requestBody.toString();
    }
}
