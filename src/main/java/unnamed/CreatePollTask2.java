/*
 * Runs a poll-creation HTTP task: it serializes the held poll entry to JSON as the request text
 * and logs timing markers before and after the call.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CreatePollTask2 extends AbstractBlueHttpTextTask {
    public final String TAG = CreatePollTask2.class.getSimpleName();
    public Entry pollEntry;

    public CreatePollTask2(BlueHttpTextRequestEntry requestEntry, Entry pollEntry) {
        super(requestEntry);
        this.pollEntry = pollEntry;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /poll/create [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        // The request text is the whole poll entry as JSON, produced by a new parser for each
        // call.
        String httpRequestText = blueJsonParser.serialize(pollEntry);

        // The full JSON is logged, at warning level, only when verbose logging is on and
        // serialization produced text.
        if (Logger2.isVerboseEnabled() && httpRequestText != null)
            Logger2.logWarning(httpRequestText, TAG);
        return httpRequestText;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // The response is not inspected here; only the timing marker is logged.
        Logger2.logVerbose("API = /poll/create [Response Time = ", "ApiTimeTest");
    }
}
