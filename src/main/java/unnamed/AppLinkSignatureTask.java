/*
 * HTTP text task for the /applink request; it logs verbose "ApiTimeTest" markers before the
 * request and after the response.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class AppLinkSignatureTask extends AbstractBlueHttpTextTask {
    public AppLinkSignatureTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        // Logs the request-time marker and returns null.
        Logger2.logVerbose("API = /applink [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /applink [Response Time = ", "ApiTimeTest");
        // The cast throws ClassCastException if the response object is not a
        // GetLinkSignatureEntry.
        GetLinkSignatureEntry signatureEntry = (GetLinkSignatureEntry) response.getHttpResponseObject();
    }
}
