/*
 * An HTTP task that fetches tenant feature policies and stores them in the TenantPolicyManager
 * singleton. beforeRequest sends no body by returning null. afterRequest reads the parsed
 * TenantPolicyTeamsEntry and passes each feature's code and policy to setPolicy.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.TenantPolicyInner;
import com.lansabex.common.entry.workspace.TenantPolicyTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class TenantPolicyTask extends AbstractTeamsBlueHttpTextTask {

	public TenantPolicyTask(BlueHttpTextRequestEntry _HttpRequestEntry) {
		super(_HttpRequestEntry);
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry _responseEntry) {
		Logger2.logVerbose("API = //TenantPolicy [Response Time = ", "ApiTimeTest");

		// A failed connection or a missing parsed response leaves the stored policies as they are.
		if(_responseEntry.getHttpResponseObject() == null || !_responseEntry.isConnectionSuccess())
			return;

		// The response object is assumed to be already parsed into a TenantPolicyTeamsEntry; any
		// other type throws at this cast.
		TenantPolicyTeamsEntry tenantPolicyTeamsEntry = (TenantPolicyTeamsEntry)_responseEntry.getHttpResponseObject();
		TenantPolicyManager policyManager = TenantPolicyManager.getInstance();
		for(TenantPolicyInner policy : tenantPolicyTeamsEntry.feature) {
			policyManager.setPolicy(policy.code, policy.policy);
		}
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = //TenantPolicy [Request Time = ", "ApiTimeTest");

		return null;
	}
}
