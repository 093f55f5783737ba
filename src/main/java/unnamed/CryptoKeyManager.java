/*
 * Keeps one process-wide set of messaging keys, holding the current, expired and channel-auth hex
 * strings in a GetKeys, and builds AesCipher2 instances from it on request. When no set is in
 * memory, it is loaded first from SecurityPreferences, or else fetched from the server with a wait
 * of up to 60 seconds and saved back to preferences. keyLock guards the in-memory set and is held
 * across that fetch, so other key calls wait for it. LOCK guards only the singleton reference.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.messaging.GetKeys;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CryptoKeyManager {

    public static final String TAG = "sn";
    public Object keyLock = new Object();
    public GetKeys mIssuedKey;
    public static Object LOCK = new Object();
    /**
     * Created lazily by getInstance and set back to null by clearInstance.
     */
    public static CryptoKeyManager INSTANCE;

    public static String getTag() {
        return TAG;
    }

    public static CryptoKeyManager getInstance() {
        synchronized (LOCK) {
            // 생성
            if (INSTANCE == null) {
                INSTANCE = new CryptoKeyManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Drops only the in-memory keys; preferences are kept, so a later instance reloads them on its
     * first key request.
     */
    public static void clearInstance() {
        synchronized (LOCK) {
            if (INSTANCE != null) {
                INSTANCE.clearMemoryKeys();
            }
            INSTANCE = null;
        }
    }

    /**
     * 만료된 키로 encrypt된 message를 decrypt 하기 위해 만료된 키를 제공한다
     */
    public AesCipher2 getExpiredKey() {
        // Never fetches: returns null when no set is in memory or the set has no expired key. Each
        // call builds a new holder, so the cipher is derived again every time.
        synchronized (this.keyLock) {
            if (mIssuedKey != null && !TextUtils.isEmpty(mIssuedKey.expiredkey)) {
                KeyCipherHolder holder = new KeyCipherHolder(mIssuedKey.expiredkey);
                return holder.getCipher();
            }
            return null;
        }
    }

    /**
     * 메시지 암/복호화용 키를 제공한다.
     * 키가 없으면 새로 요청한다.
     */
    public AesCipher2 getEncryptionKey() {
        synchronized (this.keyLock) {
            if (mIssuedKey == null) {
                Logger2.logWarning("doesn't have Data Encryption key", TAG);
                // requestNewKey locks keyLock again, which Java monitors allow for the thread that
                // already holds it.
                if (!requestNewKey()) {
                    return null;
                }
            }

            // The key is non-empty here, because both load paths reject a set without it.
            KeyCipherHolder holder = new KeyCipherHolder(mIssuedKey.key);
            return holder.getCipher();
        }
    }

    /**
     * 채널 인증용 암/복호화 키를 제공한다.
     * 키가 없으면 새로 요청한다.
     */
    public AesCipher2 getChannelAuthKey() {
        synchronized (this.keyLock) {
            if (mIssuedKey == null) {
                Logger2.logWarning("doesn't have Gpb Auth Encryption key", TAG);
                if (!requestNewKey()) {
                    return null;
                }
            }

            // Same flow as getEncryptionKey, but using the channel-auth key.
            KeyCipherHolder holder = new KeyCipherHolder(mIssuedKey.channelauthkey);
            return holder.getCipher();
        }
    }

    /**
     * Lazily derives one cipher from one hex key string. getCipher returns null when the key is
     * empty or cipher construction fails, and lets the IllegalStateException from a bad key
     * propagate.
     */
    public static class KeyCipherHolder {
        public String key;
        public AesCipher2 cipher;

        public KeyCipherHolder(String key) {
            this.key = key;
        }

        public AesCipher2 getCipher() {
            if (cipher == null) {
                if (!initCipher()) {
                    return null;
                }
            }
            return cipher;
        }

        public boolean initCipher() {
            if (TextUtils.isEmpty(key)) {
                Logger2.logError("cypto mKey is null", TAG);
                return false;
            }

            byte[] mKey = HexUtils2.hexToBytes(key);
            if (mKey == null) {
                throw new IllegalStateException("key is null");
            }

            if (mKey.length % 2 > 0) {
                throw new IllegalStateException("key length should be even number");
            }

            int length = mKey.length / 2;
            // 앞 32바이트는 키, 다음 16바이트는 IV
            byte[] key = new byte[32];
            byte[] iv = new byte[16];

            System.arraycopy(mKey, 0, key, 0, key.length);
            System.arraycopy(mKey, key.length, iv, 0, iv.length);

            // A constructor failure is logged and reported as false, leaving cipher null so the
            // next getCipher call tries again.
            try {
                cipher = new AesCipher2(key, iv);
                return true;
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
            return false;
        }
    }

    /**
     * Returns a set only when both the current and channel-auth keys are non-empty; the expired
     * key may be missing.
     */
    public final GetKeys loadKeysFromPreference() {
        String key = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
        String expired = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC_EXPIRED);
        String channelauthkey = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(channelauthkey)) {
            GetKeys issuedKey = new GetKeys();
            issuedKey.key = key;
            issuedKey.expiredkey = expired;
            issuedKey.channelauthkey = channelauthkey;
            return issuedKey;
        }
        return null;
    }

    public void clearMemoryKeys() {
        synchronized (this.keyLock) {
            this.mIssuedKey = null;
        }
    }

    /**
     * 저장된 암호화 키를 preference에서 제거하고,
     * clearMemory가 true이면 메모리에서도 제거한다.
     */
    public void clearKeys(boolean clearMemory) {
        // Preferences are always cleared; the in-memory set stays usable unless clearMemory is
        // true.
        clearPreferenceKeys();
        if (clearMemory) {
            clearMemoryKey();
        }
    }

    /**
     * Same effect as clearMemoryKeys, plus a log line when verbose logging is on.
     */
    public final void clearMemoryKey() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("remove IssuedKey from the memory.", TAG);
        }

        synchronized (this.keyLock) {
            this.mIssuedKey = null;
        }
    }

    public final void clearPreferenceKeys() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("remove IssuedKey from the preference.", TAG);
        }

        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC_EXPIRED);
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
    }

    /**
     * Tries preferences first and returns without using the network when they hold a set.
     * Otherwise it waits on the request future; a null future, a null response, a non-success
     * code, a set missing its current or channel-auth key, or any logged exception all give false,
     * with mIssuedKey left null.
     */
    public final boolean requestNewKey() {
        synchronized (this.keyLock) {

            Logger2.logDebug("requestNewCryptoKey(), request new key", TAG);

            try {
                this.mIssuedKey = loadKeysFromPreference();
                if (this.mIssuedKey != null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("retrieve from preference.", TAG);
                    }
                    return true;
                }

                Future<BlueHttpTextResponseEntry> future = MessagingKeyRequests.getKeys(null, 0);
                if (future == null) {
                    Logger2.logError("requestNewCryptoKey(), future is null", TAG);
                    return false;
                }

                // get throws TimeoutException after 60 seconds, and the catch below turns that
                // into false.
                BlueHttpTextResponseEntry createChannelCodeResult = future.get(60l, TimeUnit.SECONDS);
                if (createChannelCodeResult == null) {
                    Logger2.logError("requestNewCryptoKey(), getCryptoKey() return null", TAG);
                    return false;
                }

                HttpResultCode result = createChannelCodeResult.getHttpResultCode();
                Logger2.logWarning("requestNewCryptoKey(), result:" + result, TAG);

                if (HttpResultCode.SUCCESS == result && createChannelCodeResult.getHttpResponseSuccssObject() != null) {
                    GetKeys issuedKey = (GetKeys) createChannelCodeResult.getHttpResponseSuccssObject();
                    if (issuedKey == null) {
                        Logger2.logError("requestNewCryptoKey(), retrieve issuedKey as null", TAG);
                        return false;
                    }
                    if (TextUtils.isEmpty(issuedKey.channelauthkey) || TextUtils.isEmpty(issuedKey.key)) {
                        Logger2.logError("requestNewCryptoKey(), retrieve issuedKey as empty", TAG);
                        return false;
                    }
                    this.mIssuedKey = issuedKey;
                    saveKeysToPreference(issuedKey);
                    return true;
                }
              // On failure, the error object's text is logged only after passing through
              // AesCipherUtil.encrypt; a missing error object throws and ends in the catch.
              Logger2.logError("[[[[[[[[[" + AesCipherUtil.encrypt(createChannelCodeResult.getHttpResponseErrorObject().toString()) + "]]]]]]]]]", TAG);
            } catch (Exception e) {
              Logger2.logException(e, TAG);
            }
            return false;
        }
    }

    public final void saveKeysToPreference(GetKeys issuedKey) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("set IssuedKey to the preference.", TAG);
        }

        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, issuedKey.key);
        // 만료 키는 값이 있는 경우만 업데이트한다.
        if (issuedKey.expiredkey != null) {
            // So an expired key stored earlier is kept when the response carries none.
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC_EXPIRED, issuedKey.expiredkey);
        }
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, issuedKey.channelauthkey);
    }
}
