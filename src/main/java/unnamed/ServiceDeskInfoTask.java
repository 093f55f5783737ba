/*
 * HTTP text task for the service-desk info endpoint. It overrides only the before and after hooks
 * to log verbose request-time and response-time markers for API timing, and inherits everything
 * else from AbstractTeamsBlueHttpTextTask.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ServiceDeskInfoTask extends AbstractTeamsBlueHttpTextTask {
    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = =/servicedesk/info [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = =/servicedesk/info [Request Time = ", "ApiTimeTest");
        return null;
    }

    public ServiceDeskInfoTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }
}
