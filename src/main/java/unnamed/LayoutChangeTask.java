/*
 * An HTTP text task for the layout change call. beforeRequest logs timing and returns the JSON
 * body as the request text, and afterRequest logs the response timing.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class LayoutChangeTask extends AbstractBlueHttpTextTask {

	public final String tag = LayoutChangeTask.class.getSimpleName();

	public JSONObject requestBody;

	public LayoutChangeTask(BlueHttpTextRequestEntry pRequestEntry, JSONObject pRequestBody) {
		super(pRequestEntry);
		requestBody = pRequestBody;
	}


	@Override
	public void afterRequest(BlueHttpTextResponseEntry result) {
		Logger2.logVerbose("API = /vchat/v2/vc/layout/change [Response Time = " , "ApiTimeTest");
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /vchat/v2/vc/layout/change [Request Time = ", "ApiTimeTest");
		if ( Logger2.isVerboseEnabled() ) {
			// This null check only guards the log.
			if ( requestBody != null )
				Logger2.logWarning(requestBody.toString(), tag);
		}
		// requestBody must be non-null here, or toString fails before the request is built.
		return requestBody.toString();
	}

}
