/*
 * Times the email-check API call by logging a verbose marker with the tag "ApiTimeTest" before the
 * request and again after the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class EmailCheckApiTimeTask extends AbstractBlueHttpTextTask {
	public EmailCheckApiTimeTask(BlueHttpTextRequestEntry request){
		super(request);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /admin/h/api/user/email/check [Request Time = ", "ApiTimeTest");
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry response) {
		Logger2.logVerbose("API = /admin/h/api/user/email/check [Response Time = ", "ApiTimeTest");
	}

}
