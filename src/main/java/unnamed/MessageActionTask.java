/*
 * HTTP text task that sends a JSON object's string form as its request body and logs a verbose
 * timing line before and after the request.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class MessageActionTask extends AbstractBlueHttpTextTask {
    
	public JSONObject requestBody;

	public MessageActionTask(BlueHttpTextRequestEntry entry, JSONObject requestBody) {
		super(entry);
		this.requestBody = requestBody;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /integration/api/v1/messages/action [Request Time = ", "ApiTimeTest");
		String body = null;
		// If requestBody is null or toString throws, the stack trace is printed and a null body is
		// returned.
		try {
			body = requestBody.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /integration/api/v1/messages/action [Response Time = ", "ApiTimeTest");
	}
}
