/*
 * Keeps the messaging keys (data key, expired data key, channel auth key) in a process-wide
 * singleton and turns them into AesCipher objects. The keys field is a memory cache backed by
 * MessagingKeyStore preferences, and the keys are fetched from the server through SecurityKeyApi
 * when neither copy exists. Every method here that touches the keys field holds lock.
 * getDataCipher and getAuthCipher fill the cache on demand through requestNewKey, which can block
 * up to 60 seconds. getExpiredCipher only reads what is already cached. KeyCipher decodes a hex
 * key string into a 32-byte AES key and a 16-byte IV.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.messaging.TeamsGetKeys;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 메세지에 사용하는 암화화 관련 클래스
 */

public class CryptoKeyManager2 {

    public static final String TAG = "tn";
    /**
     * Created lazily by getInstance and discarded by release; guarded by instanceLock.
     */
    public static CryptoKeyManager2 instance;

    /**
     * Null until loaded from preferences or issued by the server; cleared by clearKeys and
     * removeKeysFromMemory.
     */
    public TeamsGetKeys keys;
    /**
     * Guards keys; requestNewKey re-enters it from the cipher getters, which works because Java
     * monitors are reentrant.
     */
    public Object lock = new Object();
    public static Object instanceLock = new Object();

    public static String getTag() {
        return TAG;
    }
    public static CryptoKeyManager2 getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CryptoKeyManager2();
            }
        }
        return instance;
    }

    /**
     * Drops the in-memory keys and the singleton but leaves the stored preference copy, so a later
     * instance can reload the keys without a server call.
     */
    public static void release() {
        synchronized (instanceLock) {
            if (instance != null) {
                instance.clearKeys();
            }
            instance = null;
        }
    }

    /**
     * @return 만료된 키가 없을 경우 null 반환, 만료된 키는 null일 수도 있다.
     */
    public AesCipher getExpiredCipher() {
        synchronized (lock) {
            // An empty or absent expired key returns null without requesting anything.
            if (keys != null && !TextUtils.isEmpty(keys.expiredkey)) {
                KeyCipher keyCipher = new KeyCipher(keys.expiredkey);
                return keyCipher.getCipher();
            } else {
                return null;
            }
        }
    }

    /**
     * Retrieve Data En/Decryptor.
     * 발행한 keys 없는 경우 요청하여 블럭킹됨.
     */
    public AesCipher getDataCipher() {

        synchronized (lock) {

            // With no cached keys this blocks, still holding lock, until requestNewKey loads or
            // fetches them, so other callers wait too.
            if (keys == null) {
                Logger2.logWarning("doesn't have Data Encryption key", TAG);
                if (!requestNewKey()) {
                    return null;
                }
            }

            // A new KeyCipher is built on every call, so the hex key is decoded each time.
            KeyCipher keyCipher = new KeyCipher(keys.key);
            return keyCipher.getCipher();
        }
    }

    /**
     *
     * @return Channel Auth En/Decryptor.
     */
    public AesCipher getAuthCipher() {

        synchronized (lock) {

            if (keys == null) {
                Logger2.logWarning("doesn't have Gpb Auth Encryption key", TAG);
                if (!requestNewKey()) {
                    return null;
                }
            }

            // Uses the channel-auth key, which loadKeysFromPreference and requestNewKey both
            // require to be non-empty.
            KeyCipher keyCipher = new KeyCipher(keys.channelauthkey);
            return keyCipher.getCipher();
        }
    }

    public void clearKeys() {
        synchronized (lock) {
            keys = null;
        }
    }

    /**
     * key 폐기.
     * @param key 메모리 폐기 여부
    */
    public void removeKeys(boolean key) {
        // The stored copy is always removed; the memory copy only when key is true, so the current
        // session can keep using keys that will not survive a restart.
        removeKeysFromPreference();
        if (key) {
            removeKeysFromMemory();
        }
    }

    /**
     * key 폐기.
     */
    public final void removeKeysFromMemory() {

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("remove IssuedKey from the memory.", TAG);
        }

        synchronized (lock) {

            keys = null;
        }
    }

    /**
     * key 폐기.
     */
    public final void removeKeysFromPreference()
    {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("remove IssuedKey from the preference.", TAG);
        }

        // Removes all three stored entries, including the expired key.
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
    }

    public final TeamsGetKeys loadKeysFromPreference() {

        String key = (String) MessagingKeyStore.getInstance().get(PrefKey.PREF_MESSAGING_KEY_ENC);
        String expiredKey = (String) MessagingKeyStore.getInstance().get(PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED);
        String authKey = (String) MessagingKeyStore.getInstance().get(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);

        TeamsGetKeys keys = null;
        // Keys count as stored only when both the data key and the auth key are non-empty; the
        // expired key is optional and may be null.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(authKey)) {
            keys = new TeamsGetKeys();
            keys.key = key;
            keys.expiredkey = expiredKey;
            keys.channelauthkey = authKey;
        }
        return keys;
    }

    /**
     * key 저장.
     * @param keys 발행 키
     */
    public final void saveKeysToPreference(TeamsGetKeys keys) {

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("set IssuedKey to the preference.", TAG);
        }

        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC, keys.key);

        // A null expired key leaves any previously stored expired key in place.
        if (keys.expiredkey != null) {
            MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED, keys.expiredkey);
        }

        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH, keys.channelauthkey);
    }

    /**
     * 서버로 부터 DATA encryption key 를 받는다.
     * 결과는 최대 60초 기다려진다.
     * @return 성공적으로 암호키를 받았는지 여부.
     */
    public final boolean requestNewKey() {

        synchronized (lock) {
            Logger2.logDebug("requestNewCryptoKey(), request new key", TAG);

            try {

                // Preferences are checked first, so the server is contacted only when no complete
                // stored set exists.
                keys = loadKeysFromPreference();

                if (keys != null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("retrieve from preference.", TAG);
                    }
                    return true;
                }

                // A null future means no request could be started, reported as failure.
                Future<BlueHttpTextResponseEntry> future = SecurityKeyApi.requestKeys(null, 0);
                if (future == null) {
                    Logger2.logError("requestNewCryptoKey(), future is null", TAG);
                    return false;
                }

                // Waits at most 60 seconds; a timeout or interruption throws and ends in the catch
                // below, returning false.
                BlueHttpTextResponseEntry responseEntry = future.get(60, TimeUnit.SECONDS);
                if (responseEntry == null) {
                    Logger2.logError("requestNewCryptoKey(), getCryptoKey() return null", TAG);
                    return false;
                }

                HttpResultCode result = responseEntry.getHttpResultCode();
                Logger2.logWarning("requestNewCryptoKey(), result:" + result, TAG);

                if (result == HttpResultCode.SUCCESS && responseEntry.getHttpResponseSuccssObject() != null) {

                    TeamsGetKeys issuedKey = (TeamsGetKeys) responseEntry.getHttpResponseSuccssObject();

                    if (issuedKey == null) {
                        Logger2.logError("requestNewCryptoKey(), retrieve issuedKey as null", TAG);
                        return false;
                    }

                    // Both the auth key and the data key must be non-empty; an issued set missing
                    // either is rejected and not cached.
                    if (TextUtils.isEmpty(issuedKey.channelauthkey) ||
                            TextUtils.isEmpty(issuedKey.key)) {
                        Logger2.logError("requestNewCryptoKey(), retrieve issuedKey as empty", TAG);
                        return false;
                    }

                    // Cached in memory and persisted, so later calls and later sessions skip the
                    // network.
                    keys = issuedKey;
                    saveKeysToPreference(keys);
                } else {
                    String error = (String) responseEntry.getHttpResponseErrorObject();
                    Logger2.logError("[[[[[[[[["+ AesCipherUtil.encrypt(error.toString()) +"]]]]]]]]]", TAG);
                    return false;
                }

                return true;
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
            return false;
        }
    }

    /*
     * AesCipher를 생성한다.
     */
    public static class KeyCipher {

        public String key;
        public AesCipher cipher;

        public  KeyCipher(String key) {
            this.key = key;
        }

        /**
         * The cipher is built once per KeyCipher and reused; an empty key gives null, while
         * malformed key bytes throw from initCipher.
         */
        public AesCipher getCipher() {
            if (cipher != null || initCipher())
                return cipher;
            else
                return null;
        }

        public boolean initCipher()
        {
            if (TextUtils.isEmpty(key)) {
                Logger2.logError("cypto mKey is null", getTag());
                return false;
            }

            // The key string is hex, so two characters make one byte.
            byte[] arrKey = HexUtils.hexToBytes(key);
            if (arrKey == null) {
                throw new IllegalStateException("key is null");
            }

            // An odd byte count is rejected with an exception rather than a false return.
            if (arrKey.length % 2 > 0) {
                throw new IllegalStateException("key length should be even number");
            }

            int nKeyLength = arrKey.length / 2;
            byte[] encKey = new byte[32];
            byte[] ivKey = new byte[16];

            // The first 32 bytes become the AES key and the next 16 the IV, so the decoded key
            // needs at least 48 bytes; fewer makes System.arraycopy throw outside the try.
            System.arraycopy(arrKey, 0, encKey, 0, 32);
            System.arraycopy(arrKey, 32, ivKey, 0, 16);

            try {
                // Only a failure inside the AesCipher constructor is caught and turned into false.
                cipher = new AesCipher(encKey, ivKey);
                return true;
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), getTag());
                return false;
            }
        }
    }

}
