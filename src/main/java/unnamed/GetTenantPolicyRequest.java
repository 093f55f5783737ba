/*
 * Sends the tenant config call with no request body. afterRequest stores the parsed
 * TenantPolicyTeamsEntry only when the call succeeded. Any failure leaves what the cache held for
 * that tenant untouched.
 */
package unnamed;

import com.lansabex.common.entry.workspace.TenantPolicyTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * Fetches the policy of another tenant (the tenant of a workspace the user was invited to) and
 * keeps it in TenantPolicyCache under that tenant's id.
 */
public class GetTenantPolicyRequest extends AbstractTeamsBlueHttpTextTask {

	public long tenantId;
	public long workspaceId;

	public GetTenantPolicyRequest(BlueHttpTextRequestEntry requestEntry, long tenantId, long workspaceId) {
		super(requestEntry);
		this.tenantId = tenantId;
		this.workspaceId = workspaceId;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /workspace/api/v1/tenant/config [Response Time = ", "ApiTimeTest");

		// Three guards: no connection, an ERROR result code, or no parsed object. Any one of them
		// returns without touching the cache, so an older policy for the tenant is kept.
		if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR
				|| responseEntry.getHttpResponseObject() == null)
			return;

		// The cast assumes the parsed object is a TenantPolicyTeamsEntry, and it is stored under
		// tenantId, not workspaceId.
		TenantPolicyTeamsEntry policy = (TenantPolicyTeamsEntry) responseEntry.getHttpResponseObject();
		TenantPolicyCache.getInstance().putPolicy(tenantId, policy);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /workspace/api/v1/tenant/config [Request Time = ", "ApiTimeTest");
		return null;
	}
}
