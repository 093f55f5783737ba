/*
 * Wraps the channel-create HTTP request. beforeRequest logs the request moment and supplies the
 * JSON body as text. afterRequest attaches the caller's Bundle to the response entry so whoever
 * handles the result can read it back.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * <pre>
 * /vchat/v2/channel/create
 * </pre>
 */
public class CreateChannelTask extends AbstractBlueHttpTextTask {
    public final String TAG = CreateChannelTask.class.getSimpleName();
    public final Bundle customData;
    public JSONObject requestBody;

    public CreateChannelTask(BlueHttpTextRequestEntry httpEntity, JSONObject requestBody, Bundle customData) {
        super(httpEntity);
        this.requestBody = requestBody;
        this.customData = customData;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpEntry) {
        TestLog.logVerbose("API = /vchat/v2/channel/create [Response Time = ", "ApiTimeTest");
        httpEntry.setCustomObject(customData);
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/v2/channel/create [Request Time = ", "ApiTimeTest");
        // The body is printed only when verbose logging is on, although it is written at warning
        // level.
        if (Logger2.isVerboseEnabled() && requestBody != null) {
            Logger2.logWarning(requestBody.toString(), TAG);
        }
        // With no body set, null is returned rather than a serialized string.
        return requestBody != null ? requestBody.toString() : null;
    }
}
