/*
 * Logs verbose timing markers before and after the country codes request. beforeRequest returns
 * null, so this task serializes no request content of its own, and the response is not inspected.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class CountryCodesRequestTask extends AbstractTeamsBlueHttpTextTask {
	public CountryCodesRequestTask(BlueHttpTextRequestEntry requestEntry) {
		super(requestEntry);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /workspace/api/v1/external/countryCodes [Request Time = ", "ApiTimeTest");
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /workspace/api/v1/external/countryCodes [Response Time = ", "ApiTimeTest");
	}
}
