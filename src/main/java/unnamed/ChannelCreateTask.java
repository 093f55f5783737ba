/*
 * Sends a channel-create request whose body is the JSON serialization of the Entry given at
 * construction. beforeRequest logs a request-time marker, serializes the body and returns that
 * string to the base task. afterRequest only logs a response-time marker.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ChannelCreateTask extends AbstractBlueHttpTextTask {

    public final String tag = ChannelCreateTask.class.getSimpleName();
    /**
     * Serialized on each beforeRequest call, so a change made after construction shows up in the
     * next request.
     */
    public Entry body;

    public ChannelCreateTask(BlueHttpTextRequestEntry requestEntry, Entry body) {
        super(requestEntry);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/channel/create [Request Time = ","ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        // The serialized text may be null, and null is then returned to the base task unchanged.
        String bodyJson = parser.serialize(body);
        // The payload is written only when verbose logging is on, and never when serialization
        // gave null.
        if (Logger2.isVerboseEnabled() && bodyJson != null) {
            Logger2.logWarning(bodyJson, tag);
        }
        return bodyJson;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/channel/create [Response Time = ","ApiTimeTest");
    }
}
