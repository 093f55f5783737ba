/*
 * Sends a join request for a video chat actor. beforeRequest serializes the given entry to JSON as
 * the request content, and afterRequest attaches the caller's Bundle to the response so it travels
 * with the result.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.JoinVChatActorEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class JoinVChatActorTask extends AbstractBlueHttpTextTask {
	public final String TAG = JoinVChatActorTask.class.getSimpleName();
    public Entry entry;
    public Bundle bu;

	public JoinVChatActorTask(BlueHttpTextRequestEntry requestEntry, Handler handler, int stringId,
			JoinVChatActorEntry entry, Bundle bundle) {
		super(requestEntry);
        this.entry = entry;
        this.bu = bundle;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /vchat/actor/join [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		// The JSON is logged only when verbose logging is on and serialization produced a string;
		// a null result is returned unchanged.
		String jsonResult = parser.serialize(entry);
		if (Logger2.isVerboseEnabled() && jsonResult != null) {
			Logger2.logWarning(jsonResult, TAG);
		}
		return jsonResult;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger.logVerbose("API = /vchat/actor/join [Response Time = ", "ApiTimeTest");
		// The Bundle from the constructor becomes the response's custom object, so whoever handles
		// the response can read it back.
		responseEntry.setCustomObject(bu);
	}

}
