/*
 * Sends the poll read request through the base HTTP text task and logs verbose timing markers
 * before and after it.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PollReadTask extends AbstractTeamsBlueHttpTextTask {
    public PollReadTask(BlueHttpTextRequestEntry entry, String uniqueId, String channelId) {
        // Only the request entry is passed on to the base task.
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /poll/read [Response Time = " , "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /poll/read [Request Time = ", "ApiTimeTest");
        return null;
    }
}
