/*
 * Sends the meeting create request: before sending it serializes the body Entry to JSON, logging
 * it when verbose logging is on, and after the response it only logs the timing line.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * <pre>
 * MeetingWcCreateTask
 *
 * http task class for '/meeting/wc/create'
 * </pre>
 */
public class MeetingWcCreateTask extends AbstractBlueHttpTextTask {

    public final String TAG = MeetingWcCreateTask.class.getSimpleName();

    public Entry body;

    public MeetingWcCreateTask(BlueHttpTextRequestEntry requestEntry, Entry body) {
        super(requestEntry);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /meeting/wc/create [Request Time = ", "ApiTimeTest");
        // The serialized JSON string returned here becomes the request text; a null result is
        // passed through unchanged, only without being logged.
        String srBody = new BlueJsonParser().serialize(body);
        if (Logger2.isVerboseEnabled() && srBody != null) {
            Logger2.logWarning(srBody, TAG);
        }
        return srBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /meeting/wc/create [Response Time = ", "ApiTimeTest");
    }

}
