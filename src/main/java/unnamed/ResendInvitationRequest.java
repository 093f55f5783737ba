package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * Sends an invitation to an external user again. Nothing is stored here: the parsed reply goes back to the caller.
 */
public class ResendInvitationRequest extends AbstractTeamsBlueHttpTextTask {

    public ResendInvitationRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/inviteAgain [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/inviteAgain [Response Time = ", "ApiTimeTest");
    }
}
