/*
 * Request task for the personal feed list that only logs request and response timing markers. On a
 * response it checks for a non-null, connected result and reads the result code, but it stores
 * nothing and sets no custom object.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class MyFeedListTask extends AbstractBlueHttpTextTask {
    public MyFeedListTask(BlueHttpTextRequestEntry httpRequestEntry) {
        super(httpRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /myfeed/list [Response Time = ", "ApiTimeTest");
        // Returns before the result code is read when there is no response or the connection
        // failed.
        if (httpResponseEntry == null || !httpResponseEntry.isConnectionSuccess()) {
            return;
        }

        HttpResultCode httpResultCode = httpResponseEntry.getHttpResultCode();
        if (httpResultCode == HttpResultCode.SUCCESS) {
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /myfeed/list [Request Time = ", "ApiTimeTest");
        return null;
    }
}
