package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * POST /auth/join (skip register): the body is the text that the lifecycle module hands over; the
 * reply (uid, chatonid) goes to the caller's handler as SkipRegisterEntry.
 */
public class AuthJoinRequest extends AbstractBlueHttpTextTask {

    public final String tag = AuthJoinRequest.class.getSimpleName();
    public final String sidServer;

    public AuthJoinRequest(BlueHttpTextRequestEntry requestEntry, String sidServer) {
        super(requestEntry);
        this.sidServer = sidServer;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /auth/join [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /auth/join [Request Time = ", "ApiTimeTest");
        return sidServer;
    }
}
