/*
 * Text HTTP task whose hooks only write verbose timing markers under the "ApiTimeTest" tag: one
 * before the request and one after the response.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class StreamingStatusTask extends AbstractBlueHttpTextTask {

	public StreamingStatusTask(BlueHttpTextRequestEntry requestEntry, Handler handler, int networkStatus) {
		super(requestEntry);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /streaming/status [Request Time = ", "ApiTimeTest");

		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /streaming/status [Response Time = ", "ApiTimeTest");
	}

}
