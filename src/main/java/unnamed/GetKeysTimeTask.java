/*
 * HTTP text task for the /key/getkeys call that writes verbose timing markers under the tag
 * "ApiTimeTest" before the request and after the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GetKeysTimeTask extends AbstractBlueHttpTextTask {
    public GetKeysTimeTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        // Logged for every response, whether or not the connection succeeded.
        Logger2.logVerbose("API = /key/getkeys [Response Time = ", "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            if (blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /key/getkeys [Request Time = ", "ApiTimeTest");
        return null;
    }
}
