/*
 * Logs a verbose timing marker for the conferences API path, tagged "ApiTimeTest", before and
 * after an HTTP text request runs. It does this by supplying the two request hooks of a Teams HTTP
 * text task. The after-hook reads the HTTP result code only when the connection succeeded.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ConferenceRequestTask extends AbstractTeamsBlueHttpTextTask {

    public ConferenceRequestTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = " + "/meeting/v1/conferences/" + " [Request Time = ", "ApiTimeTest");
        // No value is returned from the pre-request hook; it only logs.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = " + "/meeting/v1/conferences/" + " [Request Time = ", "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            if (blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {

            }
        }
    }
}
