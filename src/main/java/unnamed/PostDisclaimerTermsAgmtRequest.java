/*
 * Sends the disclaimer terms agreement. Before the request it logs a timing marker and turns the
 * body entry into JSON. After the response it clears DisclaimerManager's updated flag when the
 * call succeeded.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Posts the user's agreement to the disclaimer terms; the body is the caller's entry as JSON.
 */
public class PostDisclaimerTermsAgmtRequest extends AbstractBlueHttpTextTask {
    /**
     * Public and not final, so it can be replaced until beforeRequest serializes it.
     */
    public Entry body;

    public PostDisclaimerTermsAgmtRequest(BlueHttpTextRequestEntry requestEntry, Entry body) {
        super(requestEntry);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/terms/agmt [Request Time = ", "ApiTimeTest");
        String data = new BlueJsonParser().serialize(body);

        // The full JSON is logged, at warning level, only when verbose logging is on.
        if (Logger2.isVerboseEnabled() && data != null) Logger2.logWarning(data, TAG);

        // Returns the JSON text, or null when serialization produced none.
        return data;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/terms/agmt [Response Time = ", "ApiTimeTest");
        // A successful agreement clears the pending-disclaimer flag, as the /disclaimer agreement does.
        if (responseEntry != null && responseEntry.isConnectionSuccess()
                && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            DisclaimerManager.setUpdated(false);
        }
    }
}
