/*
 * HTTP text task for the agreement detail call that writes verbose timing markers under the
 * ApiTimeTest tag, one before the request and one after the response. beforeRequest returns null,
 * and afterRequest branches on the result code only for a response that is present and connected.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class AgreementDetailTask extends AbstractTeamsBlueHttpTextTask {

    public AgreementDetailTask(BlueHttpTextRequestEntry httpRequestEntry) {
        super(httpRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /agreement/detail [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /agreement/detail [Response Time = ", "ApiTimeTest");
        // A null entry or a failed connection skips the result-code switch entirely.
        if (httpResponseEntry != null && httpResponseEntry.isConnectionSuccess()) {
            switch (httpResponseEntry.getHttpResultCode()) {
                case SUCCESS:
                    break;
                case ERROR:
                    break;
            }
        }
    }
}
