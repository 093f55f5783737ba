package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * Asks for the managers of the channels of one workspace. Nothing is stored here: the parsed reply goes back to the caller.
 */
public class GetChannelManagersRequest extends AbstractTeamsBlueHttpTextTask {

    public GetChannelManagersRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channel/manager [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/api/v1/channel/manager [Response Time = ", "ApiTimeTest");
    }
}
