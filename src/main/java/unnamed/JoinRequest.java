package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * POST /auth/join (skip register): the body is the ready-made text that the lifecycle module hands
 * over; the reply (uid, chatonid) goes to the caller's handler as SkipRegisterTeamsEntry.
 */
public class JoinRequest extends AbstractTeamsBlueHttpTextTask {

    public final String tag = JoinRequest.class.getSimpleName();
    public final String joinServerAudience;

    public JoinRequest(BlueHttpTextRequestEntry requestEntry, String joinServerAudience) {
        super(requestEntry);
        this.joinServerAudience = joinServerAudience;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /auth/join [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /auth/join [Request Time = ", "ApiTimeTest");
        return joinServerAudience;
    }
}
