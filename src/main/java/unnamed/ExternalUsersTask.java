/*
 * HTTP text task for the workspace external users call. beforeRequest writes a verbose
 * request-time log line and returns null, so unlike tasks that return serialized JSON here it
 * supplies no body string. afterRequest writes the matching response-time log line and inspects
 * the connection status and result code of the response.
 */
package unnamed;

import com.lansabex.common.entry.workspace.WhiteListDomainResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ExternalUsersTask extends AbstractTeamsBlueHttpTextTask {

    public WhiteListDomainResponseTeamsEntry whiteListEntry;

    public ExternalUsersTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
        this.whiteListEntry = whiteListEntry;
    }

    @Override
    public String beforeRequest () {
        Logger2.logVerbose("API = /workspace/api/v1/externalUsers [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/externalUsers [Response Time = ", "ApiTimeTest");

        if(responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {

        }
    }

}
