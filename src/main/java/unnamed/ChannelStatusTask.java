/*
 * Serializes the payload entry to JSON with BlueJsonParser and returns it from beforeRequest,
 * logging timing markers before the request and after the response.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ChannelStatusTask extends AbstractBlueHttpTextTask {

    public final String tag = ChannelStatusTask.class.getSimpleName();
    public Entry payload;

    public ChannelStatusTask(BlueHttpTextRequestEntry httpTextRequestEntry, Entry payload) {
        super(httpTextRequestEntry);
        this.payload = payload;
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/channel/status [Request Time = ", "ApiTimeTest");
        String json = new BlueJsonParser().serialize(payload);
        // The JSON is echoed only when verbose logging is on and serialization gave a non-null
        // string; the return value is that same string either way, null included.
        if (Logger2.isVerboseEnabled() && json != null) {
            Logger2.logWarning(json, tag);
        }
        return json;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        TestLog.logVerbose("API = /vchat/channel/status [Response Time = ", "ApiTimeTest");
    }
}
