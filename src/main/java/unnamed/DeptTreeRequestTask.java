/*
 * Sends a department tree request over HTTP as text. Before the request, the body entry is
 * serialized to JSON and encrypted with the seed key and the access token to form the text that is
 * sent. After the request, the HTTP result code is logged, and the response object is read as an
 * array of department entries and logged when present.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeptTreeRequestTask extends AbstractBlueHttpTextTask {
	/**
	 * Log tag, set to the class's simple name.
	 */
	public final String tag = DeptTreeRequestTask.class.getSimpleName();

	public Entry body;

	public DeptTreeRequestTask(BlueHttpTextRequestEntry requestEntry, Entry body) {
		super(requestEntry);
		this.body = body;
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /profile/m1s/depttree/lowdept [Request Time = ", "ApiTimeTest");
		BlueJsonParser jsonParser = new BlueJsonParser();
		String body = jsonParser.serialize(this.body);

		// The serialized JSON is passed through encryptWithSeedKey with the access token, and the
		// result is the body that is sent.
		body = MediaFileUtils.encryptWithSeedKey(body, MigratoryUtils.getAccessToken4());

		// At debug level the encrypted body is logged, not the plain JSON.
		if (Logger2.isDebugEnabled2()) {
			Logger2.logDebug(body.toString(), tag);
		}
		return body;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
		Logger2.logVerbose("API = /profile/m1s/depttree/lowdept [Response Time = ", "ApiTimeTest");
		Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), tag);
		// The cast assumes the response object is a DeptInfoEntry array or null; any other type
		// throws ClassCastException.
		DeptInfoEntry[] deptInfos = (DeptInfoEntry[]) httpResponseEntry.getHttpResponseObject();

		if (deptInfos != null) {
			Logger2.logError("httpResponseEntry.getHttpResultCode() : " + deptInfos.toString(), tag);
		}
	}
}
