/*
 * Logs verbose timing markers before and after the /poll/respondent request. beforeRequest returns
 * null, so no request content is serialized here, and the response is not inspected.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PollRespondentRequestTask extends AbstractBlueHttpTextTask {

	public PollRespondentRequestTask(BlueHttpTextRequestEntry requestEntry, String count, String pollId, String pollState , String answerId, String userId, String roomId) {
		super(requestEntry);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /poll/respondent [Request Time = ", "ApiTimeTest");
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /poll/respondent [Response Time = ", "ApiTimeTest");
	}

}
