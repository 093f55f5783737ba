/*
 * Sends the Entry given to the constructor as the request of a /poll/create task. beforeRequest
 * turns that entry into a JSON string and returns it, and afterRequest only writes a timing log
 * line.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class CreatePollTask extends AbstractTeamsBlueHttpTextTask{
	public final String TAG = CreatePollTask.class.getSimpleName();
	public Entry pollEntry;

	public CreatePollTask(BlueHttpTextRequestEntry requestEntry, Entry entry) {
		super(requestEntry);
		this.pollEntry = entry;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		LogUtil.logVerbose("API = /poll/create [Response Time = ", "ApiTimeTest");	
	}

	@Override
	public String beforeRequest() {
		LogUtil.logVerbose("API = /poll/create [Request Time = ", "ApiTimeTest");

		BlueJsonParser parser = new BlueJsonParser();
		String jsonStr = parser.serialize(pollEntry);
		// The JSON is logged only when verbose logging is on and serialization gave a non-null
		// string, and it is logged at warning level.
		if(LogUtil.isVerboseEnabled())
			if(jsonStr!=null)
				LogUtil.logWarning(jsonStr, TAG);

		return jsonStr;
	}

}
