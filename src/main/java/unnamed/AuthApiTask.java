/*
 * Sends a JSON body as the text of an HTTP request: beforeRequest turns the stored JSONObject into
 * the request string and logs a request-time marker, and afterRequest only logs the matching
 * response-time marker.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class AuthApiTask extends AbstractBlueHttpTextTask{
	
	/**
	 * The body that beforeRequest serializes; the constructor stores it as given.
	 */
	public JSONObject requestBody;
	
	public final String TAG = AuthApiTask.class.getSimpleName();
	
	public AuthApiTask(BlueHttpTextRequestEntry requestEntry,JSONObject requestBody ) {
		super(requestEntry);
		this.requestBody = requestBody;
	}
	
	@Override
	public String beforeRequest() {

		TestLog.logVerbose("API = /vchat/v2/auth [Request Time = ","ApiTimeTest");
		// The body is printed only when verbose logging is on.
		if(Logger.isVerboseEnabled()&&requestBody!=null){
			Logger.logWarning(requestBody.toString(), TAG);
		}
		
		return requestBody.toString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
	
		TestLog.logVerbose("API = /vchat/v2/auth [Response Time = ","ApiTimeTest");
	}

}
