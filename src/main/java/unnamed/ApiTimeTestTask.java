/*
 * Logs a verbose line tagged "ApiTimeTest" at each of the two request hooks of a text HTTP task,
 * without reading the response entry.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ApiTimeTestTask extends AbstractBlueHttpTextTask {

    public ApiTimeTestTask(BlueHttpTextRequestEntry httpTextRequestEntry) {
        super(httpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger4.logVerbose("API = =" + "/servicedesk/info [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = =" + "/servicedesk/info [Request Time = ", "ApiTimeTest");
        // The pre-request hook hands null back to the base task after logging and adds nothing
        // else to the request.
        return null;
    }
}
