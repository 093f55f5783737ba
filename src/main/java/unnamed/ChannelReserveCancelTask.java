/*
 * HTTP task for cancelling a channel reservation. beforeRequest logs a timing marker and returns
 * the caller's JSON body as the request text. afterRequest logs only a response timing marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ChannelReserveCancelTask extends AbstractBlueHttpTextTask {
	/** Tag */
	private final String		tag								= ChannelReserveCancelTask.class.getSimpleName();
	/**
	 * Body given by the caller; its toString form is what beforeRequest returns as the request
	 * text.
	 */
	private JSONObject requestBody;
	
	public ChannelReserveCancelTask(BlueHttpTextRequestEntry request, JSONObject requestBodyParam) {
		super(request);
		requestBody = requestBodyParam;

	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /vchat/channel/reserve/cancel [Response Time = ", "ApiTimeTest");
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /vchat/channel/reserve/cancel [Request Time = ", "ApiTimeTest");

		// The body is copied to the log only while verbose logging is on.
		if (Logger2.isVerboseEnabled()) {
			if (requestBody != null) {
				Logger2.logWarning(requestBody.toString(), tag);
			}
		}
		return requestBody.toString();
	}
}
