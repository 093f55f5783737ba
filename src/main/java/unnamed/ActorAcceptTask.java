/*
 * Sends a JSON body as the text of an HTTP request and carries caller data through to the
 * response. beforeRequest returns the body's string form, and afterRequest attaches the Bundle
 * given to the constructor to the response entry, so whoever handles the response gets that same
 * Bundle back with it.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ActorAcceptTask extends AbstractBlueHttpTextTask {
	public final String tag = ActorAcceptTask.class.getSimpleName();
	public Bundle customData;
	public JSONObject requestBody;

	public ActorAcceptTask(BlueHttpTextRequestEntry entry, JSONObject requestBody, Bundle customData) {
		super(entry);
		this.requestBody = requestBody;
		this.customData = customData;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /vchat/actor/accept [Request Time = ", "ApiTimeTest");
		if (Logger2.isVerboseEnabled() && requestBody != null) {
			Logger2.logWarning(requestBody.toString(), tag);
		}
		return requestBody.toString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /vchat/actor/accept [Response Time = ", "ApiTimeTest");
		blueHttpTextResponseEntry.setCustomObject(customData);
	}

}
