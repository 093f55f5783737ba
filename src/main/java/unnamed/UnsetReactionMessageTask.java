/*
 * HTTP task for the unset-reaction chat API. The caller builds the JSON body, and beforeRequest
 * logs it when verbose logging is on and returns it as the request text. afterRequest logs the
 * response time and checks the result without acting on it. The chatroom type and the user,
 * chatroom and message ids given to the constructor are not stored.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class UnsetReactionMessageTask extends AbstractBlueHttpTextTask {
	private JSONObject requestBody;

	public UnsetReactionMessageTask(BlueHttpTextRequestEntry requestEntry, int chatroomType, long userId,
                                    long chatroomId, long messageId, JSONObject requestBody) {
		super(requestEntry);
		this.requestBody = requestBody;
	}

	@Override
	public String beforeRequest() {
		Logger2.logInfo("API = /chat/unset/reaction/message [Request Time = ", "ApiTimeTest");
		if (Logger2.isVerboseEnabled()) {
			if (requestBody != null) {
				// TAG is not declared in this class, so it must come from the superclass.
				Logger2.logWarning(requestBody.toString(), TAG);
			}
		}

		// requestBody must be non-null. The check above guards only the log line, and calling
		// toString on null throws NullPointerException.
		return requestBody.toString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logInfo("API = /chat/unset/reaction/message [Response Time = ", "ApiTimeTest");
		// Each level checks for null or failure in turn, but no outcome leads to further work.
		if (responseEntry != null) {
			if (responseEntry.isConnectionSuccess()) {
				if (responseEntry.getHttpResultCode() != null) {
					if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
						// the response is not processed further
					}
				}
			}
		}
	}
}
