/*
 * HTTP task for the portal group-list call. It logs request and response timing markers.
 * beforeRequest returns null, so the task supplies no request body text.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GroupListTask extends AbstractBlueHttpTextTask {
	
	public GroupListTask(BlueHttpTextRequestEntry request) {
		super(request);

	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = /contact/s1/portal/group/list [Response Time = ", "ApiTimeTest");
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /contact/s1/portal/group/list [Request Time = ", "ApiTimeTest");
		return null;
	}
}
