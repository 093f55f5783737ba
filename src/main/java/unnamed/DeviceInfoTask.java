/*
 * HTTP text task for the /device API that logs verbose timing markers under the tag ApiTimeTest
 * just before the request and after the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeviceInfoTask extends AbstractBlueHttpTextTask {
    public DeviceInfoTask(BlueHttpTextRequestEntry request) {
        super(request);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /device [Request Time = ", "ApiTimeTest");
        // Returns null; this hook is used only for the timing log.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /device [Response Time = ", "ApiTimeTest");
    }
}
