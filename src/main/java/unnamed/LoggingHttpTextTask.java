/*
 * An HTTP text task that only logs when each hook runs: beforeRequest returns null as the body,
 * and the response is ignored.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class LoggingHttpTextTask extends AbstractBlueHttpTextTask {
    /**
     * Set once in the static initializer and used as the tag for both log lines.
     */
    public static final String TAG;

    static {
        TAG = "og2";
    }

    public LoggingHttpTextTask(BlueHttpTextRequestEntry apiRequest) {
        super(apiRequest);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logError("afterRequest()", TAG);
    }

    @Override
    public String beforeRequest() {
        Logger2.logError("beforeReqeust()", TAG);
        return null;
    }
}
