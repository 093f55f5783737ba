/*
 * HTTP text task for the primary profile image; it builds no body and only logs timing markers
 * around the request.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PrimaryImageRequest extends AbstractBlueHttpTextTask {

    public PrimaryImageRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // The "ApiTimeTest" tag groups these markers with the request and response logs of other
        // tasks.
        Logger2.logVerbose("API = /profile/image/primary/ [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            HttpResultCode resultCode = responseEntry.getHttpResultCode();
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/image/primary/ [Request Time = ", "ApiTimeTest");
        return null;
    }
}
