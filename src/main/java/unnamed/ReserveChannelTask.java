/*
 * Wraps the channel reservation request. beforeRequest logs a timing mark and returns the caller's
 * JSON as text. afterRequest logs the response mark and attaches the caller's extras to the
 * response entry, so the code that handles the reply gets them back unchanged.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * Reserves a video chat channel. The caller's extras come back with the response entry.
 */
public class ReserveChannelTask extends AbstractBlueHttpTextTask {

    public final String tag = ReserveChannelTask.class.getSimpleName();

    public JSONObject requestJson;
    /**
     * Opaque to this task: it is only passed through to the response entry's custom object.
     */
    public Bundle extras;

    public ReserveChannelTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestJson, Bundle extras) {
        super(requestEntry);
        this.requestJson = requestJson;
        this.extras = extras;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/channel/reserve [Request Time = ", "ApiTimeTest");
        // The JSON is logged only with verbose logging on, at warning level under the class tag.
        if (Logger2.isVerboseEnabled() && requestJson != null) {
            Logger2.logWarning(requestJson.toString(), tag);
        }
        return requestJson.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/channel/reserve [Response Time = ", "ApiTimeTest");
        // The extras reach the reply handler through this custom object rather than through the
        // request.
        responseEntry.setCustomObject(extras);
    }
}
