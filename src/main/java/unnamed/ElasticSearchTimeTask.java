/*
 * Logs verbose markers under the ApiTimeTest tag before and after an /elasticSearch request.
 * beforeRequest returns null. afterRequest reads the HTTP result code only when the response
 * reports a successful connection.
 */
package unnamed;

import com.lansabex.common.entry.workspace.WhiteListDomainResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ElasticSearchTimeTask extends AbstractTeamsBlueHttpTextTask {
    public WhiteListDomainResponseTeamsEntry whiteListDomains;

    public ElasticSearchTimeTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
        whiteListDomains = whiteListDomains;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /elasticSearch [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /elasticSearch [Response Time = ", "ApiTimeTest");
        // On a failed connection the method does nothing past the response log line.
        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            HttpResultCode result = blueHttpTextResponseEntry.getHttpResultCode();
            HttpResultCode httpResultCode = HttpResultCode.ERROR;
        }
    }
}
