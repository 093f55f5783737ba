/*
 * Builds the /workspaces/thread request body as JSON from a WorkspaceThreadRequestEntry. Only
 * fields that are present are added: messages when the list is non-empty, channelId when
 * non-empty, and childSize and size when non-null. Any exception gives a null body.
 */
package unnamed;

import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkspaceThreadTask extends AbstractTeamsBlueHttpTextTask {
	public WorkspaceThreadRequestEntry requestEntry;
	public WorkspaceThreadTask(BlueHttpTextRequestEntry requestEntry, WorkspaceThreadRequestEntry requestentry) {
		super(requestEntry);
		this.requestEntry = requestentry;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		LogUtil.logVerbose("API = /workspaces/thread [Request Time = ", "ApiTimeTest");

		if (responseEntry.isConnectionSuccess()) {
			HttpResultCode code = responseEntry.getHttpResultCode();
			if (code != HttpResultCode.ERROR ) {

			}
		}
	}

	@Override
	public String beforeRequest() {
		LogUtil.logVerbose("API = /workspaces/thread [Request Time = ", "ApiTimeTest");
		JSONObject json = null;
		try {

			// With no lifecycle module registered, the request body is null.
			if (ModuleRegistry.getInstance().getLifecycleModule() == null)
				return null;


			json = new JSONObject();
			// Each message becomes an object with msgId and tmsp_message, so one message with size
			// 20 gives {"messages":[{"msgId":...,"tmsp_message":...}],"size":20}.
			if(requestEntry.getMessages().size() >0)
			{
				JSONArray array = new JSONArray();
				for(WorkspaceThreadRequestEntry.WorkspaceMessageList message : requestEntry.getMessages())
				{
					JSONObject messageJson = new JSONObject();
					messageJson.put("msgId", message.msgId);
					messageJson.put("tmsp_message", message.tmsp_message);
					array.put(messageJson);
				}
				json.put("messages" , array);

			}
			if(requestEntry.getChannelId().size() > 0){
				// The channel id list is written as a JSON array as it stands.
				json.put("channelId", new JSONArray(requestEntry.getChannelId()));

			}
			if(requestEntry.getChildSize() != null)
			{
				json.put("childSize", requestEntry.getChildSize());
			}
			if(requestEntry.getSize() != null)
			{
				json.put("size" ,requestEntry.getSize());
			}


			String jsonData = json.toString();
			if (LogUtil.isDebugEnabled2())
				LogUtil.logDebug(jsonData, TAG);
			return jsonData;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}
}
