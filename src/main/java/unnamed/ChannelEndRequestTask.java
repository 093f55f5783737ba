/*
 * An HTTP text task that logs timing markers around a request and sends the JSON object given at
 * construction, serialized to a string, as the message body.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ChannelEndRequestTask extends AbstractBlueHttpTextTask {
	public final String tag = ChannelEndRequestTask.class.getSimpleName();

	public JSONObject jsonRequest;

	public ChannelEndRequestTask(BlueHttpTextRequestEntry requestEntry,
			JSONObject jsonRequest) {

		super(requestEntry);
		this.jsonRequest = jsonRequest;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /vchat/channel/end [Request Time = ",
				"ApiTimeTest");
		// logging JsonObject
		if (Logger2.isVerboseEnabled()) {
			// This null check guards only the logged copy; the body returned below is built from
			// jsonRequest in every case, so jsonRequest must be non-null.
			if (jsonRequest != null)
				Logger2.logWarning(jsonRequest.toString(), tag);
		}
		// return message body
		return jsonRequest.toString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry textResponseEntry) {
		// Only the response-time marker is logged; the response entry itself is not read.
		Logger2.logVerbose("API = /vchat/channel/end [Response Time = ",
				"ApiTimeTest");
	}
}
