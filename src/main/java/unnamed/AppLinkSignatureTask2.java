/*
 * Logs verbose timing markers for the /applink HTTP call under the ApiTimeTest tag, one when
 * beforeRequest runs and one when afterRequest runs.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetLinkSignatureTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class AppLinkSignatureTask2 extends AbstractTeamsBlueHttpTextTask {

    public AppLinkSignatureTask2(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {

        Logger2.logVerbose("API = /applink [Response Time = ", "ApiTimeTest");
        // The cast throws ClassCastException if the response object is not a
        // GetLinkSignatureTeamsEntry.
        GetLinkSignatureTeamsEntry appLinkSignatureTeamsEntry = (GetLinkSignatureTeamsEntry) blueHttpTextResponseEntry.getHttpResponseObject();
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /applink [Request Time = ", "ApiTimeTest");
        return null;
    }
}
