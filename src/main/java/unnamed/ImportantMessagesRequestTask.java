/*
 * Runs the important-messages HTTP text request. It sends no body, because beforeRequest returns
 * null. afterRequest attaches customData to the response so that the response handler can read it
 * back.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.Map;

public class ImportantMessagesRequestTask extends AbstractBlueHttpTextTask {
	public Map<String, String> customData;

	public ImportantMessagesRequestTask(BlueHttpTextRequestEntry request, long channelUid, int limit, int offset, Map<String, String> customData) {
		super(request);
		this.customData = customData;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /chat/important/messages [Request Time = ", "ApiTimeTest");

		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry response) {
		Logger.logVerbose("API = /chat/important/messages [Response Time = ", "ApiTimeTest");

		// The same map instance passed to the constructor is attached to the response.
		response.setCustomObject(customData);
	}
}
