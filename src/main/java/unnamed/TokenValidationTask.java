/*
 * Sends a prepared JSON object as the text body of a token validation request through the shared
 * HTTP text task, logging a verbose timing marker before and after the call.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class TokenValidationTask extends AbstractBlueHttpTextTask {
	public JSONObject requestBody;

	public TokenValidationTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, JSONObject requestBody) {
		super(blueHttpTextRequestEntry);
		this.requestBody = requestBody;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /token/int/v1/validation [Response Time = ", "ApiTimeTest");
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /token/int/v1/validation [Request Time = ", "ApiTimeTest");
		// The body is serialized here at request time, so requestBody must be non-null by then,
		// and any edits made to it before this point are still sent.
		return this.requestBody.toString();
	}
}
