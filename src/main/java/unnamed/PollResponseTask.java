/*
 * Sends the poll response request: before sending it serializes the body Entry to JSON, logging it
 * when verbose logging is on, and after the response it only logs the timing line.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * <pre>
 * PollResponseTask
 *
 * http task class for '/poll/response'
 * </pre>
 */
public class PollResponseTask extends AbstractBlueHttpTextTask {

    public final String TAG = PollResponseTask.class.getSimpleName();

    public Entry body;

    public PollResponseTask(BlueHttpTextRequestEntry requestEntry, String voteId, String userGroupId, Entry body) {
        super(requestEntry);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /poll/response [Request Time = ", "ApiTimeTest");
        // The serialized JSON string returned here becomes the request text; a null result is
        // returned unchanged, only without being logged.
        String srBody = new BlueJsonParser().serialize(body);
        if (Logger2.isVerboseEnabled() && srBody != null) {
            Logger2.logWarning(srBody, TAG);
        }
        return srBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /poll/response [Response Time = ", "ApiTimeTest");
    }

}
