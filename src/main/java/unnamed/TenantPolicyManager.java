/*
 * Keeps a process-wide map from tenant policy key names to values read from TeamsPolicyProvider,
 * filled lazily on first use. getPolicy reads that map directly. getPolicyByTenantId starts from
 * the cached value but takes a per-tenant value from TenantPolicyCache instead when the user's
 * member type is 4 or the requested tenant is not the user's own. setPolicy writes both the
 * provider and the map.
 */
package unnamed;

import java.util.HashMap;

public class TenantPolicyManager {
    public static HashMap<String, String> policyCache = new HashMap<>();
    public static TenantPolicyManager instance = null;

    public final String TAG = TenantPolicyManager.class.getSimpleName();

    public static synchronized TenantPolicyManager getInstance() {
        if (null == instance) {
            instance = new TenantPolicyManager();
        }

        return instance;
    }

    public String getPolicy(String policyKey) {
        // An empty map means not loaded yet; once loadPolicies has put every key, even with null
        // values, the map stays non-empty and no further load runs.
        if (policyCache.isEmpty()) {
            loadPolicies();
        }
        return policyCache.get(policyKey);
    }

    public String getPolicyByTenantId(String itemName, long wsTenantId) {
        String value = "";

        try {
            if (policyCache.isEmpty()) {
                loadPolicies();
            }

            // fromCode turns the incoming item code into the enum whose name is the cache key.
            value = policyCache.get(TenantPolicyKey.fromCode(itemName).name());
            Integer myMemberType = (Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE);
            Integer myTenantId = (Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID);
            if (myMemberType == 4) {
                value = TenantPolicyCache.getInstance().getPolicy2(wsTenantId, itemName);
            } else if (wsTenantId != myTenantId) {
                value = TenantPolicyCache.getInstance().getPolicy2(wsTenantId, itemName);
            }
        } catch (Exception e) {
            Logger.logWarning("getPolicyByTenantId exception tenantId " + wsTenantId + " , " + e.getMessage(), TAG);
        }

        Logger.logWarning("wsTenantId " + wsTenantId + ", itemName " + itemName + ", returnValue " + value, TAG);
        return value;
    }

    public void loadPolicies() {
        policyCache.clear();
        TenantPolicyKey[] keys = TenantPolicyKey.values();
        int count = keys.length;

        for (int i = 0; i < count; ++i) {
            TenantPolicyKey key = keys[i];
            policyCache.put(key.name(), (String) TeamsPolicyProvider.getInstance().getValue((key).getPolicy()));
        }
    }

    public synchronized void setPolicy(String policyKey, String policyValue) {
        Logger.logDebug("Tenant policy : " + policyKey + " :::: " + policyValue, TAG);
        // Codes that fromCode does not know are ignored, so neither the provider nor the map
        // changes.
        TenantPolicyKey key = TenantPolicyKey.fromCode(policyKey);
        if (key != null) {
            // Loading first matters: putting one key into an empty map would make it non-empty and
            // stop the other keys from ever being loaded.
            if (policyCache.isEmpty()) {
                loadPolicies();
            }
            TeamsPolicyProvider.getInstance().putValue(key.getPolicy(), policyValue);
            policyCache.put(key.name(), policyValue);
        }
    }
}
