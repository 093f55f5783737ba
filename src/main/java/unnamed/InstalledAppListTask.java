/*
 * Requests the installed app list for one workspace: beforeRequest builds the JSON request body
 * holding the workspace id, and afterRequest reads the typed response object only when the
 * connection succeeded. Both steps log a timing marker under the ApiTimeTest tag.
 */
package unnamed;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.slashcommand.InstalledAppListBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppListTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * Set once in the constructor and sent as the only request field.
     */
    public final long workspaceId;

    public InstalledAppListTask(BlueHttpTextRequestEntry requestEntry, long workspaceId) {
        super(requestEntry);
        this.workspaceId = workspaceId;
    }

    @Override
    public String beforeRequest() throws JSONException {
        Logger2.logVerbose("API = /integration/api/v1/workspaces/installedAppList [Request Time = ", "ApiTimeTest");
        JSONObject json = new JSONObject();
        // The body holds a single field, for example {"workspaceId":42}.
        json.put("workspaceId", this.workspaceId);
        Logger2.logWarning(json.toString(), TAG);
        return json.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextResponseEntry) {
        Logger2.logVerbose("API = /integration/api/v1/workspaces/installedAppList [Response Time = ", "ApiTimeTest");
        // After a failed connection nothing is read.
        if (httpTextResponseEntry.isConnectionSuccess()) {
            TeamsEntry responseEntry = (InstalledAppListBaseResponseTeamsEntry) httpTextResponseEntry.getHttpResponseObject();
            if (responseEntry != null) {
                responseEntry.code.intValue();
            }
        }
    }
}
