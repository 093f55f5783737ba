/*
 * Stores typed settings in one named SharedPreferences file and, while the local DB encryption
 * flag is on, encrypts both the key and the value of chosen entries. Subclasses name the file and
 * list the definitions that use the cipher module (getSettingKeys) and those that use LegacyCipher
 * (getDefaultSettings); getEncryptionType resolves each key against these lists. putValues writes
 * encrypted entries as strings and caches their plain values, and writes other entries through the
 * typed putters. getValue answers encrypted entries from the cache, or else reads, decrypts,
 * parses and caches them. The static cache is shared by all instances, guarded by cacheLock and
 * keyed by plain key.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class EncryptedPrefs {
    /**
     * Plain values of encrypted entries, keyed by the definition's plain key with no file name, so
     * every subclass shares one namespace; created by the first constructor and otherwise read and
     * changed only while cacheLock is held.
     */
    public static HashMap<String, Object> memoryCache = null;

    public static final Object cacheLock = new Object();
    /**
     * Read once; above API 8 writes use the asynchronous Editor.apply, which the platform added in
     * API 9, and below it the blocking commit.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public SharedPreferences prefs;
    public ChatEncryptionService cipher;

    public abstract String getPrefName();

    public abstract PreferenceDefinition[] getSettingKeys();

    /**
     * The default of null makes containsKey report no match, so no key resolves to SECOND unless a
     * subclass overrides this.
     */
    public PreferenceDefinition[] getDefaultSettings() {
        return null;
    }

    /**
     * getPrefName is called here, before a subclass constructor body runs, so an override must not
     * depend on subclass fields set in that constructor. The cache map is created only once, by
     * whichever instance comes first.
     */
    public EncryptedPrefs() {
        this.prefs = CommonApplication.getAppContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        this.cipher = ModuleRegistry.getInstance().getSecurityModule();

        synchronized (cacheLock) {
            if (memoryCache == null) {
                memoryCache = new HashMap<>();
            }
        }
    }

    /**
     * One definition and value pair, so several settings can be written through one editor by
     * putValues.
     */
    public static class SettingEntry {
        public PreferenceDefinition setting;
        public Object value;

        public SettingEntry(PreferenceDefinition setting, Object value) {
            this.setting = setting;
            this.value = value;
        }

        public PreferenceDefinition getSetting() {
            return setting;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Known file names; putValues compares getPrefName with the TBACKUP name to choose a blocking
     * commit.
     */
    public enum PrefFile {
        TEAMS("teams"), TCHANNEL("channel"), TBUDDY("tbuddy"), TLIFECYCLE("tlifecycle"), TMEDIA("tmedia"),
        TNOTIFICATION("tnotification"), TSECURITY("tsecurity"), TSETTING("tsetting"), TBACKUP("tbackup"),
        TSSO("tsso"), TWORKSPACE("tworkspace");

        public final String prefName;

        PrefFile(String name) {
            this.prefName = name;
        }

        public String getPrefName() {
            return this.prefName;
        }
    }

    /**
     * Empties the whole shared cache, including entries cached by instances for other files, then
     * erases every entry of this file.
     */
    synchronized public void clearAll() {
        synchronized (cacheLock) {
            memoryCache.clear();
        }

        if (sdkVersion > 8) {
            prefs.edit().clear().apply();
        } else {
            prefs.edit().clear().commit();
        }
    }

    /**
     * A single write goes through the batch path, so it follows the same encryption and return
     * rules.
     */
    synchronized public boolean putValue(PreferenceDefinition setting, Object value) {
        return this.putValues(new SettingEntry[] { new SettingEntry(setting, value) });
    }

    public boolean put(PreferenceDefinition setting, Object value) {
        return putValue(setting, value);
    }

    public boolean setValue(PreferenceDefinition setting, Object value) {
        return putValue(setting, value);
    }

    public Object get(PreferenceDefinition definition) {
        return getValue(definition);
    }

    /**
     * Collects every entry into one editor and writes once at the end. The result is false if any
     * encrypted entry failed; for files other than TBACKUP it does not reflect whether the disk
     * write succeeded.
     */
    synchronized public boolean putValues(SettingEntry[] settings) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean saved = true;
        for (SettingEntry s : settings) {
            PreferenceDefinition setting = s.getSetting();
            Object value = s.getValue();
            String key = setting.getKey();

            EncryptionType encryptionType = getEncryptionType(key);
            // The encrypted branch is taken only for a FIRST or SECOND key with a non-null value
            // whose text is non-empty. For example a FIRST key given "" goes to the else branch:
            // its cache entry and encrypted copy are removed and "" is written under the plain
            // key.
            if (!(encryptionType != EncryptionType.FIRST && encryptionType != EncryptionType.SECOND || value == null || TextUtils.isEmpty(value.toString()))) {
                Logger2.isVerboseEnabled();

                try {
                    // Every type is stored as its String.valueOf text, which getValue later turns
                    // back with parseValue; for example Integer 42 is stored as the encrypted form
                    // of "42".
                    String tempValue = String.valueOf(value);
                    if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                        if (encryptionType == EncryptionType.FIRST) {
                            key = this.cipher.encryptMsg(key);
                            tempValue = this.cipher.encryptMsg(String.valueOf(value));
                        } else {
                            key = LegacyCipher.encrypt(key);
                            tempValue = LegacyCipher.encrypt(String.valueOf(value));
                        }
                    }
                    Logger2.isVerboseEnabled();
                    synchronized (cacheLock) {
                        // The original object, not its text, is cached under the plain key, so a
                        // later getValue returns it without decrypting.
                        memoryCache.put(setting.getKey(), value);
                    }
                    // The stored name is the encrypted key, so getValue and removeValue must
                    // encrypt the plain key again to find it.
                    editor.putString(key, tempValue);
                } catch (Exception e) {
                    // A failed entry is neither cached nor written; later entries in the batch
                    // still are.
                    saved = false;
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, this.getClass().getSimpleName());
                    }
                }
            } else {
                // For an encrypted key, any cached value and encrypted copy are dropped, so a
                // later read does not return the old value.
                if (encryptionType != EncryptionType.NOT) {
                    synchronized (cacheLock) {
                        memoryCache.remove(setting.getKey());
                    }
                    try {
                        // If the key cannot be encrypted the error is only logged and the typed
                        // write below still happens.
                        editor.remove(this.encryptKey(encryptionType, key));
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(e, this.getClass().getSimpleName());
                        }
                    }
                }
                // The value must match the definition's type, and for number and boolean types be
                // non-null, since these casts and the unboxing throw otherwise.
                switch (setting.getType()) {
                    case INTEGER:
                        editor.putInt(key, (Integer) value);
                        break;
                    case LONG:
                        editor.putLong(key, (Long) value);
                        break;
                    case BOOLEAN:
                        editor.putBoolean(key, (Boolean) value);
                        break;
                    case STRING:
                        editor.putString(key, (String) value);
                        break;
                    case STRING_SET:
                        editor.putStringSet(key, (Set<String>) value);
                        break;
                    case FLOAT:
                        editor.putFloat(key, (Float) value);
                        break;
                    case ARRAY_LIST:
                        try {
                            // A list is stored as a serialized string; on IOException the entry is
                            // skipped without changing the returned result.
                            editor.putString(key, SerializationCodec.serialize((ArrayList<String>) value));
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                        break;
                    default:
                        Logger2.logError("FAIL. not supported type has been requested to insert", EncryptedPrefs.class.getSimpleName());
                        break;
                }
            }
        }
        // The backup file is committed synchronously and returns the real result. Other files
        // apply asynchronously without waiting for the write.
        if (sdkVersion > 8 && !PrefFile.TBACKUP.getPrefName().equals(this.getPrefName())) {
            editor.apply();
            return saved;
        } else {
            return editor.commit() && saved;
        }
    }

    /**
     * NOT returns the key unchanged. Reads and removals find an entry only if encrypting the same
     * key gives the same text each time.
     */
    public final String encryptKey(EncryptionType encryptionType, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encryptionType == EncryptionType.FIRST) {
            key = this.cipher.encryptMsg(key);
        } else if (encryptionType == EncryptionType.SECOND) {
            key = LegacyCipher.encrypt(key);
        }

        return key;
    }

    /**
     * Linear scan by key; a null array means no match, and key must be non-null.
     */
    public final boolean containsKey(String key, PreferenceDefinition[] prefDefs) {
        if (prefDefs == null) {
            return false;
        }
        for (PreferenceDefinition pref : prefDefs) {
            if (key.equals(pref.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key listed in both arrays resolves to FIRST because that list is checked first. With the
     * flag off every key resolves to NOT, so entries are then read and written under their plain
     * keys.
     */
    public final EncryptionType getEncryptionType(String key) {
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            PreferenceDefinition[] settingKeys = this.getSettingKeys();
            if (this.containsKey(key, settingKeys)) {
                return EncryptionType.FIRST;
            }
            if (this.containsKey(key, this.getDefaultSettings())) {
                return EncryptionType.SECOND;
            }
        }
        return EncryptionType.NOT;
    }

    /**
     * Encrypted entries are served from the cache first, otherwise from stored text that is
     * decrypted, parsed and cached. Other entries are read straight through the typed getters with
     * no caching.
     */
    synchronized public Object getValue(PreferenceDefinition definition) {
        String key = definition.getKey();
        Object tempValue = null;

        EncryptionType encryptionType = this.getEncryptionType(key);
        if (encryptionType == EncryptionType.FIRST || encryptionType == EncryptionType.SECOND) {
            synchronized (cacheLock) {
                // A cache hit returns at once; if getCachedValue throws, the result is null rather
                // than the default.
                if (memoryCache.containsKey(key)) {
                    Logger2.isVerboseEnabled();
                    try {
                        return this.getCachedValue(definition);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }

            // The default is compared as text, so a null default becomes "null" and an INTEGER
            // default of 0 becomes "0".
            String defaultVal = String.valueOf(definition.getDefaultValue());
            // On a failed lookup the default is returned instead
            tempValue = defaultVal;
            try {
                if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                    key = this.encryptKey(encryptionType, key);
                }
                String valueObj = prefs.getString(key, defaultVal);
                Logger2.isVerboseEnabled();
                // A missing entry makes getString return defaultVal, so this branch returns the
                // original typed default without caching it.
                if (valueObj != null && valueObj.equals(defaultVal)) {
                    return definition.getDefaultValue();
                }

                tempValue = valueObj;
                // An empty stored string is neither decrypted nor cached.
                if (!TextUtils.isEmpty(valueObj)) {
                    if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                        if (encryptionType == EncryptionType.FIRST) {
                            tempValue = this.cipher.decryptMsg(valueObj);
                        } else {
                            tempValue = LegacyCipher.decrypt(valueObj);
                        }
                    }
                    Logger2.isVerboseEnabled();

                    // Cached under the plain key so the next read skips decryption (not for STRING_SET).
                    if (definition.getType() != PreferenceDefinition.ValueType.STRING_SET) {
                        synchronized (cacheLock) {
                            // For ARRAY_LIST, parseValue keeps the text, so the cache holds a
                            // String here and getCachedValue has to handle that form.
                            memoryCache.put(definition.getKey(), this.parseValue(definition.getType(), (String) tempValue));
                        }
                    }
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("SMD APrefM get : " + e, this.getClass().getSimpleName());
                }
                // Any failure to encrypt the key, read or decrypt yields the typed default.
                return definition.getDefaultValue();
            }
        } else {
            try {
                // On IOException the result is null, not the default.
                return this.readFromPrefs(definition);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        // Reached with the decrypted text; for example an INTEGER entry decrypting to "42" returns
        // Integer 42, while STRING_SET entries come back as text.
        return this.parseValue(definition.getType(), (String) tempValue);
    }

    /**
     * The cached object is cast to the definition's type, so a mismatched value throws
     * ClassCastException. ARRAY_LIST accepts a cached list or a serialized string.
     */
    public final Object getCachedValue(PreferenceDefinition setting) throws IOException, ClassNotFoundException {
        // Reads memoryCache without taking its own lock; in this class only getValue calls it, and
        // does so while holding cacheLock.
        String key = setting.getKey();

        Object result = null;
        switch (setting.getType()) {
            case INTEGER:
                result = (Integer) memoryCache.get(key);
                break;
            case LONG:
                result = (Long) memoryCache.get(key);
                break;
            case BOOLEAN:
                result = (Boolean) memoryCache.get(key);
                break;
            case STRING:
                result = (String) memoryCache.get(key);
                break;
            case STRING_SET:
                result = (Set<String>) memoryCache.get(key);
                break;
            case ARRAY_LIST:
                Object cachedList = memoryCache.get(key);
                // The list form is what putValues caches; the String form comes from getValue,
                // since parseValue keeps ARRAY_LIST as text.
                result = cachedList instanceof ArrayList ? cachedList : SerializationCodec.deserialize((String) cachedList);
                break;
            case FLOAT:
                result = (Float) memoryCache.get(key);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Reverses String.valueOf for the simple types: "true" in any letter case gives Boolean.TRUE
     * and any other text gives false, while non-numeric text for INTEGER, LONG or FLOAT throws
     * NumberFormatException. Unknown types give null.
     */
    public final Object parseValue(PreferenceDefinition.ValueType type, String value) {
        Object parsedValue = null;
        switch (type) {
            case INTEGER:
                parsedValue = Integer.parseInt(value);
                break;
            case LONG:
                parsedValue = Long.parseLong(value);
                break;
            case BOOLEAN:
                parsedValue = Boolean.parseBoolean(value);
                break;
            case STRING:
            case ARRAY_LIST:
            case STRING_SET:
                parsedValue = value;
                break;
            case FLOAT:
                parsedValue = Float.parseFloat(value);
                break;
            default:
                break;
        }
        return parsedValue;
    }

    /**
     * Each default must be of the type's boxed class or the cast throws; ARRAY_LIST comes back as
     * the stored serialized text, not as a list.
     */
    public final Object readFromPrefs(PreferenceDefinition setting) throws IOException {
        String key = setting.getKey();
        Object value = null;

        switch (setting.getType()) {
            case INTEGER:
                value = prefs.getInt(key, (Integer) setting.getDefaultValue());
                break;
            case LONG:
                value = prefs.getLong(key, (Long) setting.getDefaultValue());
                break;
            case BOOLEAN:
                value = prefs.getBoolean(key, (Boolean) setting.getDefaultValue());
                break;
            case STRING:
                value = prefs.getString(key, (String) setting.getDefaultValue());
                break;
            case STRING_SET:
                value = prefs.getStringSet(key, (Set<String>) setting.getDefaultValue());
                break;
            case ARRAY_LIST:
                value = prefs.getString(key, (String) setting.getDefaultValue());
                break;
            case FLOAT:
                value = prefs.getFloat(key, (Float) setting.getDefaultValue());
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * Same as removeValue (the short name some callers use).
     */
    public void remove(PreferenceDefinition setting) {
        removeValue(setting);
    }

    /**
     * Drops the cache entry, then removes the stored entry under its encrypted name; if the key
     * cannot be encrypted, the plain key is removed instead.
     */
    @SuppressLint("NewApi")
    synchronized public void removeValue(PreferenceDefinition setting) {
        synchronized (cacheLock) {
            if (memoryCache.containsKey(setting.getKey())) {
                memoryCache.remove(setting.getKey());
            }
        }

        EncryptionType encryptionType = this.getEncryptionType(setting.getKey());
        String key = setting.getKey();
        try {
            key = this.encryptKey(encryptionType, setting.getKey());
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, this.getClass().getSimpleName());
            }
        }

        if (sdkVersion > 8) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * NOT entries are stored by type under the plain key; FIRST uses the cipher module and SECOND
     * uses LegacyCipher, both stored as strings under an encrypted key.
     */
    public enum EncryptionType {
        NOT(0), FIRST(1), SECOND(2);

        EncryptionType(int value) {

        }
    }
}
