/*
 * Wraps one HTTP text request to the approver endpoint of the workspace API. The base task sends
 * it, and the two hooks here only write a verbose timing log line before the request and after the
 * reply. When a parsed reply object is present, it is cast to ApproverTeamsEntry.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ApproverApiTask extends AbstractTeamsBlueHttpTextTask {


    public ApproverApiTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = " + "/workspace/api/v1/approver [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextResponseEntry) {
        Logger2.logVerbose("API = " + "/workspace/api/v1/approver [Response Time = ", "ApiTimeTest");
        // The cast runs only when the response carries a parsed object, so a reply without one
        // skips it.
        if (httpTextResponseEntry.getHttpResponseObject() != null) {
            ApproverTeamsEntry responseObject = (ApproverTeamsEntry) httpTextResponseEntry.getHttpResponseObject();
        }
    }
}
