/*
 * HTTP text task that sends the given JSON object's string form as its request body. It logs
 * timing markers before and after the request, and logs the body itself only when verbose logging
 * is on.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class SignUpTask extends AbstractBlueHttpTextTask {
	public final String tag = SignUpTask.class.getSimpleName();
	public JSONObject requestBody;

	public SignUpTask(BlueHttpTextRequestEntry httpRequestEntry, JSONObject jsonObject) {
		super(httpRequestEntry);
		this.requestBody = jsonObject;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /vchat/signup [Request Time = ", "ApiTimeTest");

		if(Logger2.isVerboseEnabled()){
			if (requestBody != null) {
				Logger2.logWarning(requestBody.toString(), tag);
			}
		}
		// The null check above guards only the log line; a null requestBody throws
		// NullPointerException here, so the constructor needs a non-null object.
		return requestBody.toString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
		Logger2.logVerbose("API = /vchat/signup [Response Time = ", "ApiTimeTest");
	}
}
