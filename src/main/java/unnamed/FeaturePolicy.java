/*
 * Holds feature policy values in a static cache keyed by ConfigKey2 names, filled from
 * TeamsPolicyProvider on the first lookup that finds it empty. applyPolicy decrypts an incoming
 * type and value with keys built from the current user name, which is the part before the first @
 * of the email in the buddy module's own info, then writes the value to both the provider and the
 * cache. All state is static, so every instance shares the cache and the user name.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.TeamsMyInfo;

import java.util.HashMap;

public class FeaturePolicy {
    public static final String TAG = "xg6";
    public static FeaturePolicy instance;
    /**
     * An empty map means not loaded yet; both getPolicy and applyPolicy treat emptiness as the
     * trigger to reload.
     */
    public static HashMap<String, String> policyCache = new HashMap<>();
    /**
     * Empty (or null, after parseUserName stores one) means unresolved, so getUserName tries again
     * on its next call.
     */
    public static String userName = "";

    /**
     * The method is static synchronized and also locks FeaturePolicy.class, so both are the same
     * lock and creation happens once.
     */
    public static synchronized FeaturePolicy getInstance() {
        FeaturePolicy featurePolicy;
        synchronized (FeaturePolicy.class) {
            if (instance == null) {
                instance = new FeaturePolicy();
            }
            featurePolicy = instance;
        }
        return featurePolicy;
    }

    public final String getUserName() {
        // If fetchMyInfo returns null, userName stays empty and the lookup is repeated on every
        // later call.
        if (TextUtils.isEmpty(userName)) {
            TeamsMyInfo myInfo = fetchMyInfo();
            if (myInfo != null) {
                userName = parseUserName(myInfo.getEmail());
            }
        }
        return userName;
    }

    public String getPolicy(String key) {
        if (policyCache.isEmpty()) {
            loadPolicies();
        }
        // Returns null for a key that is not a ConfigKey2 name.
        return policyCache.get(key);
    }

    public final String parseUserName(String paramName) {
        // Keeps the text before the first @, so "user@host" becomes "user"; null, empty or @-less
        // input is stored unchanged.
        if (paramName != null && !paramName.isEmpty() && paramName.contains("@")) {
            paramName = paramName.split("@")[0];
        }
        setUserName(paramName);
        return paramName;
    }

    public final TeamsMyInfo fetchMyInfo() {
        try {
            // Any exception from the registry or buddy module is swallowed and yields null, after
            // logging when error logging is on.
            return ModuleRegistry.getInstance().getBuddyModule().getMyInfo();
        } catch (Exception exc) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(exc.toString(), TAG);
                return null;
            }
            return null;
        }
    }

    public void loadPolicies() {
        // Cleared first so the map holds exactly one entry per ConfigKey2 constant, read through
        // its getKey() value.
        policyCache.clear();
        for (ConfigKey2 configKey : ConfigKey2.values()) {
            policyCache.put(configKey.name(), (String) TeamsPolicyProvider.getInstance().getValue(configKey.getKey()));
        }
    }

    public void setUserName(String paramName) {
        userName = paramName;
    }

    // The type is decrypted with a key built from the user name; the value's key also starts with the decrypted type.
    public synchronized void applyPolicy(String encryptedType, String encryptedValue) {
        try {
            // substring(0, 32) needs the joined string to be at least 32 characters; a shorter one
            // throws, and the catch below returns without storing anything.
            String decryptedType = AesCrypto.decrypt(encryptedType, ("SALT_PREFIX_PLACEHOLDER" + getUserName() + "SALT_SUFFIX_PLACEHOLDER").substring(0, 32));
            encryptedValue = AesCrypto.decrypt(encryptedValue, (decryptedType + "SALT_PREFIX_PLACEHOLDER" + getUserName() + "SALT_SUFFIX_PLACEHOLDER").substring(0, 32));
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("GLD feature policy : " + decryptedType + " : " + encryptedValue, TAG);
            }
            // From here encryptedType holds the decrypted type name that ConfigKey2.find looks up.
            encryptedType = decryptedType;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
                return;
            }
            return;
        }
        ConfigKey2 configKey = ConfigKey2.find(encryptedType);
        if (configKey != null && (configKey == ConfigKey2.ENABLE_SCREEN_CAPTURE || configKey == ConfigKey2.ENABLE_COPY_FORWARD || configKey == ConfigKey2.ENABLE_FLIP_MIRROR)) {
            // For these three keys the stored text is the decrypted value followed by the string
            // form of the key constant, not the bare value.
            encryptedValue = encryptedValue + configKey;
        }
        if (configKey != null) {
            // Loading first matters: putting one entry into an empty cache would make getPolicy
            // see it as loaded and never fetch the other keys.
            if (policyCache.isEmpty()) {
                loadPolicies();
            }
            // Provider and cache are written together so later getPolicy calls agree with the
            // provider.
            TeamsPolicyProvider.getInstance().setValue(configKey.getKey(), encryptedValue);
            policyCache.put(configKey.name(), encryptedValue);
        }
    }

    public void logUpdate(boolean setAction) {
        if (Logger2.isVerboseEnabled()) {
            // Logged at warning level, but only when verbose logging is enabled.
            Logger2.logWarning("setUpdate : " + setAction, TAG);
        }
    }
}
