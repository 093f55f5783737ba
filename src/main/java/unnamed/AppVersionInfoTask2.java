/*
 * HTTP text task for the /appversion/info API that logs a verbose timing marker under the tag
 * ApiTimeTest just before the request and again when the response arrives.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class AppVersionInfoTask2 extends AbstractTeamsBlueHttpTextTask {
    public AppVersionInfoTask2(BlueHttpTextRequestEntry request) {
        super(request);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /appversion/info [Request Time = ", "ApiTimeTest");
        // Returns null; this hook is used only for the timing log.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /appversion/info [Response Time = ", "ApiTimeTest");
    }
}
