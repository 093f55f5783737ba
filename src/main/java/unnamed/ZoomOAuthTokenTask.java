/*
 * HTTP text task for the OAuth authorization-code token exchange that adds only logging around the
 * base request. beforeRequest and afterRequest each write a verbose marker that names the token
 * endpoint under the ApiTimeTest tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ZoomOAuthTokenTask extends AbstractBlueHttpTextTask {

    public ZoomOAuthTokenTask(BlueHttpTextRequestEntry requestEntry) {
       super(requestEntry);

    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /zoom.us/oauth/token?grant_type=authorization_code [Request Time = ","ApiTimeTest");
        // Returns null rather than a string, so the request entry given to the constructor is the
        // only input this class supplies.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /zoom.us/oauth/token?grant_type=authorization_code [Response Time = ","ApiTimeTest");

    }
}
