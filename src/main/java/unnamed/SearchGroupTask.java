/*
 * An HTTP text task for a group search that logs timing markers before and after the request;
 * beforeRequest returns null, so no message body is supplied.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class SearchGroupTask extends AbstractBlueHttpTextTask {
	public SearchGroupTask(BlueHttpTextRequestEntry requestEntry) {
		super (requestEntry);
	}

	/**
	 * The response entry is not read; only the marker is logged.
	 */
	@Override
	public void afterRequest(	BlueHttpTextResponseEntry textResponseEntry) {
		Logger2.logVerbose("API = /profile/s1/search/group [Response Time = ",	"ApiTimeTest");
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /profile/s1/search/group [Request Time = ", "ApiTimeTest");
		return null;
	}
}
