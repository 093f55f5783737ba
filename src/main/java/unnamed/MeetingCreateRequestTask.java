/*
 * Runs the meeting-create request. beforeRequest serializes the stored Entry to JSON with
 * BlueJsonParser and returns it as the request body. Both hooks log timing markers under
 * "ApiTimeTest".
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class MeetingCreateRequestTask extends AbstractBlueHttpTextTask {

	public final String tag = MeetingCreateRequestTask.class.getSimpleName();
	public Entry body;

 	public MeetingCreateRequestTask(BlueHttpTextRequestEntry request, Entry body) 	{
		super(request);
		this.body = body;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /meeting/ac/create [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		// The local variable shadows the field; if serialization yields null, null is returned as
		// the body.
		String body = parser.serialize(this.body);
		if (Logger.isVerboseEnabled()) {
			// The body is written at warning level, but only when verbose logging is enabled.
			if (body != null) {
				Logger.logWarning(body, this.tag);
			}
		}
		return body;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry response) {
		Logger.logVerbose("API = /meeting/ac/create [Response Time = ", "ApiTimeTest");
	}
}
