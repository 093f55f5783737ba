/*
 * HTTP text task for the /poll/delete API that writes verbose markers under the ApiTimeTest tag
 * before the request and after the response. The two log calls differ only in their Request or
 * Response wording.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PollDeleteTask extends AbstractTeamsBlueHttpTextTask {
	
	public PollDeleteTask(BlueHttpTextRequestEntry requestEntry, String pollId/*not used*/, String extra)	{
		super(requestEntry);
	}
	
	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry)	{
		Logger2.logVerbose("API = /poll/delete [Response Time = ", "ApiTimeTest");
	}

	@Override
	public String beforeRequest()	{
		Logger2.logVerbose("API = /poll/delete [Request Time = ", "ApiTimeTest");
		return null;
	}
}
