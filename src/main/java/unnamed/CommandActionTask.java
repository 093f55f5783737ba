/*
 * HTTP text task for the command-action call. beforeRequest turns the stored JSONObject into the
 * body string. afterRequest reads the parsed response and, on a 200 code with a null result, only
 * writes a debug log.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class CommandActionTask extends AbstractTeamsBlueHttpTextTask{
	/**
	 * Public and mutable; beforeRequest reads it when it runs, so a change made before then
	 * reaches the body.
	 */
	public JSONObject requestBody;
	
	public CommandActionTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestBody) {
		super(requestEntry);
		this.requestBody = requestBody;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /integration/api/v1/app/command/action [Response Time = ", "ApiTimeTest");

		if (responseEntry.isConnectionSuccess()) {
			SlashCommandBaseResponseTeamsEntry resultEntry = (SlashCommandBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();

			if (resultEntry != null && resultEntry.code == 200) {
				if (resultEntry.result == null && Logger2.isDebugEnabled2()) {
					Logger2.logDebug("Http Result Entry was null, Can't sync chat list", CommandActionTask.class.getSimpleName());
				}
			}
		}
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /integration/api/v1/app/command/action [Request Time = ", "ApiTimeTest");
		// If serialization throws, the stack trace is printed and null is returned as the body.
		String body = null;
		try {
			body = requestBody.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
}
