/*
 * Turns the held request entry into the text body of an HTTP task, logging it when debug is on. On
 * the response it only logs and calls isConnectionSuccess.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class MessageListRequestTask extends AbstractTeamsBlueHttpTextTask {
	/**
	 * Set once by the constructor and read by beforeRequest when it serializes the body.
	 */
	public ConstraintDetailFileMessageRequestBaseTeamsEntry messageRequest;
	public MessageListRequestTask(BlueHttpTextRequestEntry requestEntry,ConstraintDetailFileMessageRequestBaseTeamsEntry messageRequest) {
		super(requestEntry);
		this.messageRequest = messageRequest;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /message-list  [Request Time = ", "ApiTimeTest");
		try{
			BlueJsonParser parser = new BlueJsonParser();
			// With no lifecycle module the task returns null before serializing, as it also does
			// after any exception caught below.
			if (ModuleRegistry.getInstance().getLifecycleModule() == null){
				return null;
			}
			String requestData = parser.serialize(messageRequest);
			if (Logger2.isDebugEnabled2()) {
				Logger2.logDebug(requestData, TAG);
			}
			return requestData;
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /workspace [Response Time = ", "ApiTimeTest");
		// The result is discarded; nothing from the response is stored or returned.
		blueHttpTextResponseEntry.isConnectionSuccess();
	}
}
