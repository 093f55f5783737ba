/*
 * HTTP text task for the profile timezone endpoint; both hooks only write verbose timing logs
 * under the ApiTimeTest tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class TimezoneRequestTask extends AbstractTeamsBlueHttpTextTask {
    public TimezoneRequestTask(BlueHttpTextRequestEntry reqEntry) {
        super(reqEntry);
    }

    /**
     * The response entry is received but not read; only the response-time line is logged.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry resEntry) {
        Logger2.logVerbose("API = /profile/m1/timezone [Response Time = ", "ApiTimeTest");
    }

    /**
     * Logs the request time and returns null.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1/timezone [Request Time = ", "ApiTimeTest");
        return null;
    }
}
