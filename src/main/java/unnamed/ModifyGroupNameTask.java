/*
 * Adds logging around an HTTP text request. beforeRequest writes a request-time marker under
 * "ApiTimeTest" and returns null. afterRequest writes a response-time marker and the response's
 * result code. Neither hook does anything else with the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ModifyGroupNameTask extends AbstractBlueHttpTextTask {

	public final String logTag = ModifyGroupNameTask.class.getSimpleName();
	public ModifyGroupNameTask(BlueHttpTextRequestEntry httpRequestEntry) {
		super(httpRequestEntry);
	}
	
	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = " + "/contact/group/modify/name" + " [Request Time = ", "ApiTimeTest" );
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
		Logger2.logVerbose("API = " + "/contact/group/modify/name" + " [Response Time = ", "ApiTimeTest" );
		
		// The result code is logged before the connection check, so it appears even when the
		// connection failed.
		Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), logTag);
		if(httpResponseEntry.isConnectionSuccess()){
			HttpResultCode httpResultCode = httpResponseEntry.getHttpResultCode();
			switch(httpResultCode){
			case ERROR:
				break;
			default:
				break;
			}
		}
	}

}
