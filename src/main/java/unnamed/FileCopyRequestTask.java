/*
 * HTTP text task for the file copy endpoint. beforeRequest builds the JSON body from the forward
 * entry, and afterRequest only logs the response time. The body holds workspaceId, channelId and
 * an espFileIds array. When no lifecycle module is registered, or building the body fails,
 * beforeRequest returns null instead.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.contents.entry.FileForwardTeamsEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileCopyRequestTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Supplies the workspace id, channel id and file ids used in the request body.
     */
    public FileForwardTeamsEntry mRequestEntry;

    public FileCopyRequestTask(BlueHttpTextRequestEntry requestEntry, FileForwardTeamsEntry fileForwardEntry) {
        super(requestEntry);
        mRequestEntry = fileForwardEntry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /content/api/v1/file/copy [Response Time = ", "ApiTimeTest");
        responseEntry.isConnectionSuccess();
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /content/api/v1/file/copy [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();
            ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();

            // Returns null before any body is built when no lifecycle module is registered.
            if (lifecycleModule == null) {
                return null;
            }

            String entryJson;
            parser.serialize(mRequestEntry);
            JSONObject params = new JSONObject();
            params.put("workspaceId", mRequestEntry.workspaceId);
            params.put("channelId", mRequestEntry.channelId);
            // File ids keep their iteration order; ids a and b give ["a","b"].
            JSONArray jsonArray = new JSONArray();
            // A null id list throws here and, like any JSON error, ends in the catch block with a
            // null result.
            for (String fileId : mRequestEntry.espFileIds) {
                jsonArray.put(fileId);
            }
            params.put("espFileIds", jsonArray);
            entryJson = params.toString();
            // The full body is logged only when debug logging is on.
            if(Logger2.isDebugEnabled2()) {
                Logger2.logDebug(entryJson, TAG);
            }
            return entryJson;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
