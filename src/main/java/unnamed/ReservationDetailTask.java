/*
 * Wraps the status request for one reserved video chat, whose JSON is built by the caller.
 * beforeRequest logs a timing mark and returns that JSON as text, and afterRequest logs the
 * matching response mark.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * Asks for the details of one reserved video chat; the JSON body is built by the caller.
 */
public class ReservationDetailTask extends AbstractBlueHttpTextTask {

    /**
     * The class's simple name, used as the log tag for the request JSON.
     */
    public final String tag = ReservationDetailTask.class.getSimpleName();

    public JSONObject requestJson;

    public ReservationDetailTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestJson) {
        super(requestEntry);
        this.requestJson = requestJson;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/channel/reserve/status [Request Time = ", "ApiTimeTest");
        // The JSON is logged only while verbose logging is on, and it goes out at warning level
        // under this class's tag.
        if (Logger2.isVerboseEnabled() && requestJson != null) {
            Logger2.logWarning(requestJson.toString(), tag);
        }
        return requestJson.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/channel/reserve/status [Response Time = ", "ApiTimeTest");
    }
}
