/*
 * HTTP task for the pin list call that only logs. It writes a verbose timing marker before the
 * request and after the response, and logs the response's result code as a warning under the
 * class-name tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PinListApiTask extends AbstractBlueHttpTextTask {

    /**
     * The simple class name, used as the tag for the result-code warning; the timing markers use
     * their own tag.
     */
    public final String tag = PinListApiTask.class.getSimpleName();

    public PinListApiTask(BlueHttpTextRequestEntry httpRequestEntry) {
        super(httpRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/s1/pin/list [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /profile/s1/pin/list [Response Time = ", "ApiTimeTest");

        // The result code is logged before the connection check, so it appears even when the
        // connection failed.
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), tag);
        if (httpResponseEntry.isConnectionSuccess()) {
            httpResponseEntry.getHttpResultCode();
            HttpResultCode code = HttpResultCode.ERROR;
        }
    }
}
