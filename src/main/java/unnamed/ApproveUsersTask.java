/*
 * Two HTTP task hooks for the approve-users call: beforeRequest logs a request-time marker and
 * hands no payload string back to the base task, and afterRequest logs a response-time marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ApproveUsersTask extends AbstractTeamsBlueHttpTextTask {
    public ApproveUsersTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose(
                "API = /workspace/api/v1/.../approve/users [Request Time = ",
                "ApiTimeTest");
        // No payload string is built, so null is returned to the base task.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // The same "ApiTimeTest" tag as the request marker lets the two log lines be paired to
        // time the call.
        Logger2.logVerbose(
                "API = /workspace/api/v1/.../approve/users [Response Time = ",
                "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            responseEntry.getHttpResultCode();
        }
    }
}
