/*
 * Sends a workspace order update as an HTTP text task. beforeRequest serializes orderRequest to
 * JSON as the request body, and afterRequest only logs the outcome. The request field is public
 * and non-final and is read only inside beforeRequest, so a change made after construction alters
 * what gets serialized.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderBaseRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class UpdateWorkspaceOrderTask extends AbstractTeamsBlueHttpTextTask {

	public UpdateWorkspaceOrderBaseRequestEntry orderRequest;

	public UpdateWorkspaceOrderTask(BlueHttpTextRequestEntry teamsHttpRequestEntry, UpdateWorkspaceOrderBaseRequestEntry orderRequest) {

		super(teamsHttpRequestEntry);

		this.orderRequest = orderRequest;
	}

	@Override
	public String beforeRequest() {

		// Verbose entries tagged "ApiTimeTest" mark the request and response moments for timing.
		Logger2.logVerbose("API = /workspace/api/v1/workspaces/updateWorkspaceOrder [Request Time = ", "ApiTimeTest");
		try {
			String json = new BlueJsonParser().serialize(orderRequest);

			if (Logger2.isDebugEnabled2()) {
				Logger2.logDebug(json, TAG);
			}

			return json;
		} catch (Exception e) {
			Logger2.logError(e.getMessage(), UpdateWorkspaceOrderTask.class.getSimpleName());
		}

		// A serialization failure is logged and gives null in place of a body string.
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {

		Logger2.logVerbose("API = /workspace/api/v1/workspaces/updateWorkspaceOrder [Response Time = ", "ApiTimeTest");

		// 성공 시 로직
		if (blueHttpTextResponseEntry.isConnectionSuccess()) {

			// The cast assumes the response object is this entry type; any other type would throw
			// ClassCastException.
			GetWorkspaceBaseResponseTeamsEntry response = ((GetWorkspaceBaseResponseTeamsEntry) blueHttpTextResponseEntry.getHttpResponseObject());

			// Only code 200 leads to any action, a debug log of the message; every other result
			// goes unhandled here.
			if (response != null && response.code == 200) {

				if (Logger2.isDebugEnabled2()) {
					Logger2.logDebug(response.message, UpdateWorkspaceOrderTask.class.getSimpleName());
				}
			}
		}
	}
}
