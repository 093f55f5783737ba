/*
 * Wraps an HTTP text request to the workspace commands API with verbose timing markers under the
 * ApiTimeTest tag. beforeRequest logs a request marker and returns null, and afterRequest logs a
 * response marker before it looks at the response.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class CommandApiTimingTask extends AbstractTeamsBlueHttpTextTask {
    public CommandApiTimingTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        LogUtil.logVerbose("API = /integration/api/v1/workspaces/.../commands [Response Time = ", "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            // The response object is cast only when the connection succeeded, and it must then be
            // the slash-command response entry type, or the cast throws ClassCastException.
            SlashCommandResponseTeamsEntry slashCommandResponseTeamsEntry = (SlashCommandResponseTeamsEntry) blueHttpTextResponseEntry.getHttpResponseObject();
            if (slashCommandResponseTeamsEntry != null) {
                slashCommandResponseTeamsEntry.code.intValue();
            }
        }
    }

    @Override
    public String beforeRequest() {
        LogUtil.logVerbose("API = /integration/api/v1/workspaces/.../commands [Request Time = ", "ApiTimeTest");
        return null;
    }
}
