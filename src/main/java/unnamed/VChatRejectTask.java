/*
 * HTTP text task for the reject call. beforeRequest serializes the Entry payload to JSON with
 * BlueJsonParser and returns it as the body, and afterRequest logs a timing marker. Exceptions are
 * logged and the request is cancelled before the superclass handles them.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class VChatRejectTask extends AbstractBlueHttpTextTask {
    public final String TAG = VChatRejectTask.class.getSimpleName();
    public Entry payload = null;

    public VChatRejectTask(BlueHttpTextRequestEntry requestEntry, Entry payload) {
        super(requestEntry);
        this.payload = payload;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        TestLog.logVerbose("API = /vchat/reject [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/reject [Request Time = ", "ApiTimeTest");
        String json = new BlueJsonParser().serialize(payload);
        // The serialized JSON is logged only when verbose logging is on, and is skipped when
        // serialization yields null.
        if (Logger2.isVerboseEnabled()) {
            if (json != null) {
                Logger2.logWarning(json, TAG);
            }
        }

        return json;
    }

    @Override
    public void handleExcpetionCase(Exception exception) {
        TestLog.logDebug("VChatRejectTask handleExcpetionCase", TAG);
        Logger2.logException(exception, TAG);
        // Cancelling first marks the request as cancelled before the superclass's own exception
        // handling runs.
        cancelRequest();
        super.handleExcpetionCase(exception);
    }
}
