/*
 * Runs the poll-response request. beforeRequest serializes the stored Entry with BlueJsonParser
 * and returns the JSON as the request body. Both hooks log timing markers under "ApiTimeTest".
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PollResponseRequestTask extends AbstractTeamsBlueHttpTextTask {

	public final String tag = PollResponseRequestTask.class.getSimpleName();
	public Entry body;

 	public PollResponseRequestTask(BlueHttpTextRequestEntry request, String pollId, String pollOptionId, Entry body) 	{
		super(request);
		this.body = body;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /poll/response [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		// The local variable shadows the field; a null result is returned unchanged as the body.
		String body = parser.serialize(this.body);
		if (Logger.isVerboseEnabled()) {
			// The serialized body is logged at warning level, and only when verbose logging is on.
			if (body != null) {
				Logger.logWarning(body, this.tag);
			}
		}
		return body;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry response) {
		Logger.logVerbose("API = /poll/response [Response Time = ", "ApiTimeTest");
	}
}
