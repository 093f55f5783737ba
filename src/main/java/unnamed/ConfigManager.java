package unnamed;

import android.content.Context;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Server policy configuration, read by the PolicyKey2 constant's name (the same names as ConfigKey,
 * ConfigKey2 and ServerPolicyKey). Values are strings, kept in the policy stores (TeamsPolicyProvider
 * under PolicyKey2's PolicyKey, and PolicyManager under the PreferenceKey of the same name) and cached
 * here until the next load.
 *
 * load() also applies the app's configuration file (assets/config.properties) if there is one: its
 * entries name server settings, either a PreferenceKey/PolicyKey (e.g. SERVER_GLD_ADDRESS,
 * SERVER_GLD_PORT), a GLD address constant (GLD_DEV_ADDRESS, GLD_STAGE_ADDRESS, GLD_PROD_ADDRESS)
 * or the memo DAV server that goes with it (DAV_PROD_URL, DAV_STAGE_URL, DAV_DSTAGE_URL, DAV_DEV_URL)
 * or the document proxy for an address that none of those name (DOC_PROXY_URL),
 * so that the app can be pointed at other servers without a new build.
 */
public class ConfigManager {
    public static final String TAG = "ConfigManager";
    public static final String CONFIG_FILE = "config.properties";

    public static ConfigManager instance;

    public final HashMap<String, String> values = new HashMap<>();
    public boolean updatePending = false;
    public boolean syncCompleted = false;

    public static ConfigManager getInstance() {
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
        }
        return instance;
    }

    public static ConfigManager getConfig() {
        return getInstance();
    }

    /**
     * Applies the configuration file, then reads every policy into the cache.
     */
    public synchronized void load() {
        applyConfigFile(CommonApplication.getAppContext());
        reload();
    }

    public synchronized void reload() {
        values.clear();
        for (PolicyKey2 key : PolicyKey2.values()) {
            Object value = TeamsPolicyProvider.getInstance().getValue(key.getPolicy());
            values.put(key.name(), value == null ? null : String.valueOf(value));
        }
    }

    public void refresh() {
        reload();
    }

    /**
     * A policy that the server changed while the app runs is stored at once and taken into the cache
     * by the next reload or applyUpdate.
     */
    public void applyUpdate() {
        reload();
    }

    public boolean isUpdatePending() {
        return updatePending;
    }

    public void setUpdatePending(boolean updatePending) {
        this.updatePending = updatePending;
    }

    public void setSyncCompleted(boolean syncCompleted) {
        this.syncCompleted = syncCompleted;
    }

    /**
     * Stores one policy of the server's feature policy reply: a GLD code (PolicyKey2) or a Teams
     * policy type sent under its name (ConfigKey2). An unknown code is ignored.
     */
    public synchronized void updatePolicy(String code, String policy) {
        PolicyKey2 key = PolicyKey2.findByCode(code);
        ConfigKey2 teamsKey = ConfigKey2.find(code);
        if (key == null && teamsKey == null) {
            if (Logger2.isDebugEnabled2())
                Logger2.logDebug("updatePolicy() unknown code : " + code, TAG);
            return;
        }
        PolicyKey policyKey = key != null ? key.getPolicy() : teamsKey.getKey();
        TeamsPolicyProvider.getInstance().putValue(policyKey, policy);
        PreferenceKey preferenceKey = findPreferenceKey(policyKey.name());
        if (preferenceKey != null) {
            PolicyManager.getInstance().putValue(preferenceKey, policy);
        }
        updatePending = true;
    }

    public synchronized String getValue(String name) {
        if (values.isEmpty()) {
            reload();
        }
        return values.get(name);
    }

    public String getString(String name) {
        return getValue(name);
    }

    public String getConfigValue(String name) {
        return getValue(name);
    }

    public String getConfig(String name) {
        return getValue(name);
    }

    public final void applyConfigFile(Context context) {
        if (context == null) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            // No configuration file: the built-in servers stay.
            return;
        }
        for (String name : properties.stringPropertyNames()) {
            String value = properties.getProperty(name).trim();
            if ("GLD_DEV_ADDRESS".equals(name)) {
                NetworkConstantCommon.GLD_DEV_ADDRESS = value;
                TeamsNetworkConstantCommon.GLD_DEV_ADDRESS = value;
            } else if ("GLD_STAGE_ADDRESS".equals(name)) {
                NetworkConstantCommon.GLD_STAGE_ADDRESS = value;
                TeamsNetworkConstantCommon.GLD_STAGE_ADDRESS = value;
            } else if ("GLD_PROD_ADDRESS".equals(name)) {
                NetworkConstantCommon.GLD_PROD_ADDRESS = value;
                TeamsNetworkConstantCommon.GLD_PROD_ADDRESS = value;
            } else if ("DAV_PROD_URL".equals(name)) {
                MemoUtils.davProdUrl = value;
            } else if ("DAV_STAGE_URL".equals(name)) {
                MemoUtils.davStageUrl = value;
            } else if ("DAV_DSTAGE_URL".equals(name)) {
                MemoUtils.davDstageUrl = value;
            } else if ("DAV_DEV_URL".equals(name)) {
                MemoUtils.davDevUrl = value;
            } else if ("DOC_PROXY_URL".equals(name)) {
                ChatDocViewerUtil.docProxyUrl = value;
            } else {
                PreferenceKey preferenceKey = findPreferenceKey(name);
                if (preferenceKey != null) {
                    PolicyManager.getInstance().putValue(preferenceKey, typedValue(preferenceKey.getType().name(), value));
                }
                PolicyKey policyKey = findPolicyKey(name);
                if (policyKey != null) {
                    TeamsPolicyProvider.getInstance().putValue(policyKey, typedValue(policyKey.getType().name(), value));
                }
                if (preferenceKey == null && policyKey == null) {
                    Logger2.logWarning("unknown setting in " + CONFIG_FILE + " : " + name, TAG);
                }
            }
        }
    }

    public static Object typedValue(String type, String value) {
        switch (type) {
            case "INTEGER":
                return Integer.valueOf(value);
            case "LONG":
                return Long.valueOf(value);
            case "BOOLEAN":
                return Boolean.valueOf(value);
            case "FLOAT":
                return Float.valueOf(value);
            default:
                return value;
        }
    }

    public static PreferenceKey findPreferenceKey(String name) {
        try {
            return PreferenceKey.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static PolicyKey findPolicyKey(String name) {
        try {
            return PolicyKey.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
