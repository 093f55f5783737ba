/*
 * An HTTP task for the related-to-me workspaces endpoint. beforeRequest turns the
 * WorkspaceMyFeedRequestEntry given at construction into a JSON body, adding each optional filter
 * only when it is set. afterRequest only logs a timing marker. If no lifecycle module is
 * registered, or any exception occurs while building, the body is null.
 */
package unnamed;

import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedToMeWorkspacesTask extends AbstractTeamsBlueHttpTextTask {
    public WorkspaceMyFeedRequestEntry workspaceRequest;

    public RelatedToMeWorkspacesTask(BlueHttpTextRequestEntry blueHttpRequestEntry, WorkspaceMyFeedRequestEntry workspaceMyFeedRequestEntry) {
        super(blueHttpRequestEntry);
        this.workspaceRequest = workspaceMyFeedRequestEntry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpResponseEntry) {
        Logger2.logVerbose("API = /workspaces/related-to-me [Request Time = ", "ApiTimeTest");
        if (blueHttpResponseEntry.isConnectionSuccess()) {
            blueHttpResponseEntry.getHttpResultCode();
            HttpResultCode errorCode = HttpResultCode.ERROR;
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspaces/related-to-me [Request Time = ", "ApiTimeTest");
        try {
            // Without a registered lifecycle module, no JSON is built and null is returned.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            // An empty channel list leaves channelId out instead of sending an empty array. If
            // getChannelsId returns null, the size() call throws and the catch below returns null.
            if (this.workspaceRequest.getChannelsId().size() > 0) {
                json.put("channelId", new JSONArray(this.workspaceRequest.getChannelsId()));
            }
            if (this.workspaceRequest.getStartDate() != null) {
                json.put("startDate", this.workspaceRequest.getStartDate());
            }
            if (this.workspaceRequest.getEndDate() != null) {
                json.put("endDate", this.workspaceRequest.getEndDate());
            }
            // isMention and isSender are always written, unlike the optional fields. For example,
            // an entry with one channel, no dates, no from and no size gives only the channelId,
            // isMention and isSender keys.
            json.put("isMention", this.workspaceRequest.isMention());
            json.put("isSender", this.workspaceRequest.isSender());
            if (this.workspaceRequest.getFrom() != null) {
                json.put("from", this.workspaceRequest.getFrom());
            }
            if (this.workspaceRequest.getSize() != null) {
                json.put("size", this.workspaceRequest.getSize());
            }
            String body = json.toString();
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(body, this.TAG);
            }
            return body;
        } catch (Exception e) {
            // Any failure while building, such as a JSONException, is printed and turned into a
            // null body.
            e.printStackTrace();
            return null;
        }
    }
}
