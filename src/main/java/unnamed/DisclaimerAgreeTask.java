/*
 * Sends the user's acceptance of the disclaimer: the body entry is serialized to JSON text as the
 * request, and the response decides whether the disclaimer manager's updated flag is cleared. A
 * connection that succeeds with a non-error result code clears the flag. An error response whose
 * error object contains CSI-10005 also clears it, and the code logs that case as an earlier
 * acceptance. Any other failure, or a null response, leaves the flag as it was.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DisclaimerAgreeTask extends AbstractBlueHttpTextTask {
    public final String TAG = DisclaimerAgreeTask.class.getSimpleName();

    public Entry body;

    public DisclaimerAgreeTask(BlueHttpTextRequestEntry requestEntry, Entry body) {
        super(requestEntry);

        this.body = body;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /disclaimer [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        String data = parser.serialize(body);

        if (Logger2.isVerboseEnabled() && data != null) Logger2.logWarning(data, TAG);

        return data;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /disclaimer [Response Time = ", "ApiTimeTest");

        if (responseEntry != null) {
            if (responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("success to agree disclaimer", TAG);
                DisclaimerManager.setUpdated(false);
            } else {
                // The cast assumes the error object is a String; any other type throws
                // ClassCastException.
                String errorObject = (String) responseEntry.getHttpResponseErrorObject();
                if (errorObject != null) {
                    if (errorObject.contains("CSI-10005")) {
                        if (Logger2.isVerboseEnabled()) Logger2.logWarning("already accepted disclaimer", TAG);
                        DisclaimerManager.setUpdated(false);
                    }
                }
            }
        }
    }
}
