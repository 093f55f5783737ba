/*
 * Keeps tenant policies in a map keyed by tenant id. The map is loaded once, from the JSON string
 * stored under TENANT_POLICY_EXCEPT_MINE, when the single instance is first created. putPolicy
 * replaces a tenant's entry and writes the whole map back as JSON, so the stored copy follows the
 * cache, while getPolicy2 reads from the map only.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansabex.common.entry.workspace.TenantPolicyTeamsEntry;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TenantPolicyCache
{
	public static TenantPolicyCache INSTANCE;

	public synchronized static TenantPolicyCache getInstance()
	{
		if(INSTANCE == null)
			INSTANCE = new TenantPolicyCache();

		return INSTANCE;
	}

	public final Gson gson = new GsonBuilder().create();
	public final Map<Long, TenantPolicyTeamsEntry.CustomTenantPolicy> policyMap;

	public TenantPolicyCache()
	{
		String policyJson = (String) WorkspaceManager.getInstance().getValue(TenantPrefKey.TENANT_POLICY_EXCEPT_MINE);
		policyMap = gson.fromJson(policyJson, new TypeToken<HashMap<Long, TenantPolicyTeamsEntry.CustomTenantPolicy>>(){}.getType());
	}

	public String getPolicy2(long tenantId, String policyName)
	{
		// The tenant id must already be in the map; a missing id gives null here, and the
		// getPolicy call then throws.
		TenantPolicyTeamsEntry.CustomTenantPolicy tenantPolicy = policyMap.get(tenantId);
		return tenantPolicy.getPolicy(policyName);
	}

	public void putPolicy(long tenantId, TenantPolicyTeamsEntry policy)
	{
		policyMap.put(tenantId, policy.convertCustomTenantPolicy());

		Type policyType = new TypeToken<HashMap<Long, TenantPolicyTeamsEntry.CustomTenantPolicy>>(){}.getType();
		String policyJson = gson.toJson(policyMap, policyType);

		WorkspaceManager.getInstance().putValue(TenantPrefKey.TENANT_POLICY_EXCEPT_MINE, policyJson);
	}
}
