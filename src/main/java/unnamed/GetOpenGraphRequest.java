package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * Asks the open graph server for the preview data of a link in a channel message. The query is
 * the request path itself, so no body is built; the parsed reply goes back to the caller.
 */
public class GetOpenGraphRequest extends AbstractTeamsBlueHttpTextTask {

    public long clientChannelId;
    public long serverChannelId;
    public String url;

    public GetOpenGraphRequest(BlueHttpTextRequestEntry requestEntry, long clientChannelId, long serverChannelId, String url) {
        super(requestEntry);
        this.clientChannelId = clientChannelId;
        this.serverChannelId = serverChannelId;
        this.url = url;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /v1/public/yql [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /v1/public/yql [Response Time = ", "ApiTimeTest");
        // The caller matches the preview to its link by the url it asked for.
        responseEntry.setCustomObject(url);
    }
}
