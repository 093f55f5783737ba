/*
 * Turns the JSON object passed in into the text body of a channel-creation cancel request, logging
 * timing markers before and after the call.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ChannelCancelTask extends AbstractBlueHttpTextTask {
    public final String TAG = ChannelCancelTask.class.getSimpleName();
    public JSONObject body;

    public ChannelCancelTask(BlueHttpTextRequestEntry requestEntry, JSONObject body) {
        super(requestEntry);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        // This marker and the one in afterRequest share the ApiTimeTest tag, so together the two
        // log lines bracket the call.
        TestLog.logVerbose("API = /vchat/channel/create/cancel [Request Time = ", "ApiTimeTest");
        if(Logger2.isVerboseEnabled()) {
            if(body != null) Logger2.logWarning(body.toString(), TAG);
        }
        return this.body.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/channel/create/cancel [Response Time = ", "ApiTimeTest");
    }
}
