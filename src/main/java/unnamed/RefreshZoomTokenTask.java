/*
 * An HTTP task for refreshing the Zoom OAuth token. It only writes timing logs around the request,
 * builds no body and does not read the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class RefreshZoomTokenTask extends AbstractBlueHttpTextTask {
    public RefreshZoomTokenTask(BlueHttpTextRequestEntry blueHttpRequestEntry) {
        super(blueHttpRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpResponseEntry) {
        Logger2.logVerbose("API = /zoom.us/oauth/token?grant_type=refresh_token [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /zoom.us/oauth/token?grant_type=refresh_token [Request Time = ", "ApiTimeTest");
        // Null is returned in place of a request body.
        return null;
    }
}
