/*
 * Wraps one named SharedPreferences file with typed reads and writes keyed by ConfigItem, and can
 * encrypt chosen keys and their values. When the LOCAL_DB_ENCRYPTION flag is on, getEncryptionMode
 * picks FIRST for keys listed by getPreferenceKeys, which use the security module's cipher, or
 * SECOND for those in getDefaultKeys, which use LegacyCrypto. Such entries are stored as encrypted
 * strings under an encrypted key and mirrored in a static cache that all instances share. Other
 * keys go straight through the native typed getters and putters. Subclasses supply the file name
 * and the key lists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class SharedPrefsManager
{
    /**
     * Read once when the class loads; each write path compares it with 8 to choose apply over
     * commit.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public SharedPreferences prefs;
    /**
     * Static, so every subclass instance shares one map keyed by the plain ConfigItem key; the
     * first constructor creates it under lock.
     */
    public static HashMap<String, Object> cache = null;
    /**
     * Guards cache. The synchronized methods only serialize calls on one instance, so this shared
     * lock is what serializes access to the static map across instances.
     */
    public static final Object lock = new Object();
    public ChatRoomCryptoApi cipher;
    
    public SharedPrefsManager()
    {
        // Calls the abstract getPreferenceName from the base constructor, so a subclass's own
        // field initializers have not yet run when it answers.
        prefs = CommonApplication.getAppContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        cipher = ModuleManager.getInstance().getSecurityModule();
        
        synchronized (lock)
        {
            if (cache == null)
            {
                cache = new HashMap<String, Object>();
            }
        }
    }

    public synchronized void clearAll()
    {
        synchronized (lock)
        {
            // Empties the shared cache for every instance, not just this file's keys, before
            // wiping this file.
            cache.clear();
        }
        if(SDK_VERSION>8){
            prefs.edit().clear().apply();
        }
        else{
            prefs.edit().clear().commit();
        }
    }
    public synchronized Object getValue(ConfigItem key)
    {
        final String comKey = key.getKey();
        EncryptionMode mode = getEncryptionMode(comKey);
        // Encrypted modes go through the cache and decryption; NOT reads through the native typed
        // getters.
        if (mode == EncryptionMode.FIRST || mode == EncryptionMode.SECOND)
        {
            boolean cached;
            Object cachedValue = null;
            synchronized (lock)
            {
                // The membership test and the read happen in one hold of the lock, so another
                // thread cannot remove the entry between them.
                cached = cache.containsKey(comKey);
                if (cached)
                {
                    cachedValue = getCachedValue(key);
                }
            }
            if (cached)
            {
                Logger2.isVerboseEnabled();

                return cachedValue;
            }
            else
            {
                // Default rendered as text, for example Integer 0 becomes "0" and a null default
                // becomes "null". It serves both as the prefs fallback and as the marker of an
                // absent entry.
                String defaultValue = String.valueOf(key.getDefaultValue());
                // On failure the typed default is returned; otherwise the value as read is parsed
                String storedValue = defaultValue;
                try
                {
                    String encryptedKey = comKey;
                    // The key is transformed the same way putValues transforms it, so the entry is
                    // found only if the cipher gives the same output for the same key each time.
                    if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled())
                    {
                        if (mode == EncryptionMode.FIRST)
                        {

                            encryptedKey = cipher.encryptMsg(comKey);
                        }
                        else
                        {

                            encryptedKey = LegacyCrypto.encrypt(comKey);
                        }
                    }
                    final String keyHash = encryptedKey;
                    String encryptedValue = prefs.getString(keyHash, defaultValue);
                    Logger2.isVerboseEnabled();
                    // A missing entry, or a stored string equal to the default text, returns the
                    // typed default without decrypting or caching.
                    if (encryptedValue != null && encryptedValue.equals(defaultValue))
                    {
                        return key.getDefaultValue();
                    }

                    storedValue = encryptedValue;
                    // An empty stored string is neither decrypted nor cached; it goes to
                    // parseValue at the end, which runs outside the try.
                    if (!TextUtils.isEmpty(encryptedValue))
                    {
                        String decryptedValue = encryptedValue;
                        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled())
                        {
                            if (mode == EncryptionMode.FIRST)
                            {
                                decryptedValue = cipher.decryptMsg(encryptedValue);
                            }
                            else
                            {
                                decryptedValue = LegacyCrypto.decrypt(encryptedValue);
                            }
                        }
                        storedValue = decryptedValue;
                        Logger2.isVerboseEnabled();

                        // String sets are not cached on this path, so each read of one repeats the
                        // prefs lookup and decryption.
                        if (key.getType() != ConfigItem.ValueType.STRING_SET)
                        {
                            synchronized (lock)
                            {
                                // Caches the parsed, typed value so that getCachedValue's cast for
                                // the item type holds on the next read.
                                cache.put(key.getKey(), parseValue(key.getType(), decryptedValue));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("SMD APrefM get : " + e, this.getClass().getSimpleName());
                    // Any failure in encrypting the key, reading or decrypting gives the typed
                    // default instead of propagating.
                    return key.getDefaultValue();
                }
                return parseValue(key.getType(), storedValue);
            }
        }
        else
        {
            return getStoredValue(key);
        }
    }


    /// Used by only getValue
    public final Object getCachedValue(ConfigItem key)
    {
        // Casts the cached object to the item's declared type. An absent or null entry yields
        // null, and an object of another type throws ClassCastException.
        final String comKey = key.getKey();
        switch (key.getType())
        {
            case STRING:
                return (String) cache.get(comKey);
            case INTEGER:
                return (Integer) cache.get(comKey);
            case FLOAT:
                return (Float) cache.get(comKey);
            case BOOLEAN:
                return (Boolean) cache.get(comKey);
            case LONG:
                return (Long) cache.get(comKey);
            case STRING_SET:
                return (Set<String>) cache.get(comKey);
            default:
                return null;
        }
    }

    /// Used by multiple methods
    public final EncryptionMode getEncryptionMode(String key)
    {
        // Starts at NOT, so with the flag off every key is stored in plain form. A key in both
        // lists gets FIRST because the preference keys are checked first.
        EncryptionMode mode = EncryptionMode.NOT;
        if(FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled())
        {
            if(isKeyIn(key, getPreferenceKeys()))
            {
                mode = EncryptionMode.FIRST;
            }
            else if(isKeyIn(key, getDefaultKeys()))
            {
                mode = EncryptionMode.SECOND;
            }
        }
        return mode;
    }

    /// Get KeyValue type
    /// and return parsed stored value
    public final Object parseValue(ConfigItem.ValueType type, String storedValue)
    {
        // Uses the wrapper valueOf parsers: "true" in any case gives true and any other text gives
        // false, while non-numeric text for the number types throws NumberFormatException.
        // STRING_SET returns the raw string, not a set.
        switch(type)
        {
            case BOOLEAN:
                return Boolean.valueOf(storedValue);
            case FLOAT:
                return Float.valueOf(storedValue);
            case INTEGER:
                return Integer.valueOf(storedValue);
            case LONG:
                return Long.valueOf(storedValue);
            case STRING_SET:
            case STRING:
                return storedValue;
            default:
                return null;
        }
    }

    /// Get Encryption type
    /// return correctly encrypted key
    public final String encryptKey(EncryptionMode mode, String origKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
            // NOT leaves the key unchanged, so callers can pass the result on whatever the mode.
            String encodedKey = origKey;
            if(mode== EncryptionMode.FIRST){
                encodedKey = cipher.encryptMsg(origKey);
            }
            else if(mode  == EncryptionMode.SECOND ){
                encodedKey = LegacyCrypto.encrypt(origKey);
            }
            return encodedKey;
    }
    public final Object getStoredValue(ConfigItem key)
    {
        final String comKey = key.getKey();
        switch (key.getType())
        {
            case STRING:
                // Each cast of the default must match the item type or it throws
                // ClassCastException. A null default for the int, float, boolean and long getters
                // throws NullPointerException when unboxed.
                return prefs.getString(comKey, (String) key.getDefaultValue());
            case INTEGER:
                return prefs.getInt(comKey, (Integer) key.getDefaultValue());
            case FLOAT:
                return prefs.getFloat(comKey, (Float) key.getDefaultValue());
            case BOOLEAN:
                return prefs.getBoolean(comKey, (Boolean) key.getDefaultValue());
            case LONG:
                return prefs.getLong(comKey, (Long) key.getDefaultValue());
            case STRING_SET:
                return prefs.getStringSet(comKey, (Set<String>) key.getDefaultValue());
            default:
                return null;
        }
    }

    public abstract String getPreferenceName();

    public abstract ConfigItem[] getPreferenceKeys();

    /**
     * Returns null unless a subclass overrides it; isKeyIn treats null as an empty list, so SECOND
     * is never chosen here.
     */
    public ConfigItem[] getDefaultKeys()
    {
        return null;
    }

    public final boolean isKeyIn(String searchedKey, ConfigItem[] items)
    {
        if(items == null) return false;
        for (ConfigItem key : items)
        {
            final String comKey = key.getKey();
            // Compares with searchedKey's equals, so a null searchedKey throws, while items with a
            // null key simply don't match.
            if (searchedKey.equals(comKey))
            {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean putValue(ConfigItem key, Object value)
    {
        // Wraps one pair so that single and batch writes share the same encryption and saving
        // logic.
        return putValues(new PendingValue[]{new PendingValue(key, value)});
    }

    public Object get(ConfigItem key)
    {
        return getValue(key);
    }

    public boolean put(ConfigItem key, Object value)
    {
        return putValue(key, value);
    }

    public boolean setValue(ConfigItem key, Object value)
    {
        return putValue(key, value);
    }

    public void clear()
    {
        clearAll();
    }

    public void remove(ConfigItem key)
    {
        removeValue(key);
    }

    public synchronized boolean putValues(PendingValue[] pairs)
    {
        final SharedPreferences.Editor editor = prefs.edit();
        for (PendingValue pair : pairs)
        {
            final ConfigItem key = pair.getKey();
            final Object value = pair.getValue();
            final String comKey = key.getKey();
            EncryptionMode mode = getEncryptionMode(comKey);
            // Only non-null, non-empty values for encrypted keys are encrypted. A null or empty
            // value for such a key takes the other branch, which removes the encrypted entry and
            // then writes through the typed switch under the plain key.
            if ((mode == EncryptionMode.FIRST || mode == EncryptionMode.SECOND)&& value != null && !TextUtils.isEmpty(value.toString()))
            {

                Logger2.isVerboseEnabled();
                try
                {
                    String encryptedKey = comKey;
                    // Every type is stored as its String.valueOf text, which is why getValue
                    // parses it back with parseValue.
                    String encryptedValue = String.valueOf(value);
                    if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled())
                    {

                        if (mode== EncryptionMode.FIRST)
                        {
                            encryptedKey = cipher.encryptMsg(comKey);
                            encryptedValue = cipher.encryptMsg(String.valueOf(value));
                        }
                        else
                        {
                            encryptedKey = LegacyCrypto.encrypt(comKey);
                            encryptedValue = LegacyCrypto.encrypt(String.valueOf(value));
                        }

                    }
                    Logger2.isVerboseEnabled();
                    synchronized (lock)
                    {
                        // Caches the caller's original object, not its text, before the editor is
                        // saved.
                        cache.put(key.getKey(), value);
                    }
                    editor.putString(encryptedKey, encryptedValue);
                }
                catch (Exception e)
                {
                    // A failed encryption skips only this pair: it is neither cached nor written,
                    // and the other pairs in the batch are still processed.
                    if (Logger2.isErrorEnabled())
                        Logger2.logException(e, getClass().getSimpleName());

                }
            }
            else
            {
                if (mode == EncryptionMode.FIRST || mode == EncryptionMode.SECOND)
                {
                    synchronized (lock)
                    {
                        cache.remove(comKey);
                    }
                    try
                    {
                        // Removes the entry stored under the encrypted key; if encrypting the key
                        // fails, that removal is skipped but the plain write below still runs.
                        editor.remove(encryptKey(mode, comKey));
                    }
                    catch (Exception e)
                    {
                        if (Logger2.isErrorEnabled())
                            Logger2.logException(e, getClass().getSimpleName());
                    }
                }

                // Casts value to the item's type. A mismatched type throws ClassCastException, and
                // a null value for the number and boolean types throws NullPointerException when
                // unboxed. Either exception leaves putValues before the editor is saved.
                switch (key.getType())
                {
                    case STRING:
                    {
                        editor.putString(comKey, ((String) value));
                        break;
                    }
                    case INTEGER:
                    {
                        editor.putInt(comKey, ((Integer) value));
                        break;
                    }
                    case FLOAT:
                    {
                        editor.putFloat(comKey, ((Float) value));
                        break;
                    }
                    case BOOLEAN:
                    {
                        editor.putBoolean(comKey, ((Boolean) value));
                        break;
                    }
                    case LONG:
                    {
                        editor.putLong(comKey, ((Long) value));
                        break;
                    }
                    case STRING_SET:
                    {
                        editor.putStringSet(comKey, ((Set<String>) value));
                        break;
                    }
                    default:
                    {
                        Logger2.logError("FAIL. not supported type has been requested to insert", SharedPrefsManager.class.getSimpleName());
                        break;
                    }
                }
            }
        }

        // The backup file, and SDK 8 or lower, commit synchronously and return the real result;
        // other files apply in the background and return true without waiting.
        if(SDK_VERSION>8&&!PrefCategory.BACKUP.getCategoryName().equals(getPreferenceName())){
            editor.apply();
            return true;
        }
        return editor.commit();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        if (prefs != null)
        {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @SuppressLint("NewApi")
    public synchronized void removeValue(ConfigItem key)
    {
        // Drops the cached entry so later reads go to storage rather than memory.
        synchronized (lock)
        {
            if (cache.containsKey(key.getKey()))
            {
                cache.remove(key.getKey());
            }
        }
        
        EncryptionMode mode = getEncryptionMode(key.getKey());
        String comKey = key.getKey();
        try
        {
            // Uses the same key transform as the write path; on failure the plain key is removed
            // instead.
            comKey = encryptKey(mode, key.getKey());

        }
        catch (Exception e)
        {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, getClass().getSimpleName());
        }

        if(SDK_VERSION>8){
            prefs.edit().remove(comKey).apply();
        }
        else{
            prefs.edit().remove(comKey).commit();
        }

    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        if (prefs != null)
        {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // PrefCategory
    ///////////////////////////////////////////////////////////////////////////
    
    public static enum PrefCategory
    {
        /**
         * Each constant carries a preference file name. BACKUP's name is what makes putValues
         * commit synchronously.
         */
        BLUE("ChatONBlue"), MESSAGING("messaging"), BUDDY("buddy"), LIFECYCLE("lifecycle"), MEDIA("media"), NOTIFICATION("notification"), SECURITY(
                "security"), SETTING("setting"), SHORTCUT("shortcut"), MEMO("memo"), BACKUP("backup"), SSO("sso"), SSBACKUP(
                "ss_setting_backup"), SSRESTORE("ss_setting_backup_decrypt"), PACHAT("pachat"),TASK("task");

        public final String categoryName;
        
        PrefCategory(final String categoryName)
        {
            this.categoryName = categoryName;
        }
        
        public String getCategoryName()
        {
            return this.categoryName;
        }
        
    }
    public enum EncryptionMode
    {
        NOT(0),
        FIRST(1),
        SECOND(2);

        EncryptionMode(int value)
        {
        }
    }
    
    /**
     * Pairs an item with its new value for one batched putValues call.
     */
    public static class PendingValue
    {
        public ConfigItem key;
        public Object value;
        
        public PendingValue(ConfigItem key, Object value)
        {
            this.key = key;
            this.value = value;
        }
        
        public ConfigItem getKey()
        {
            return this.key;
        }
        
        public Object getValue()
        {
            return this.value;
        }
    }
    
}
