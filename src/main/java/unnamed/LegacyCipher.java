package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.lansabex.common.CommonApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older local cipher (EncryptionType.SECOND of EncryptedPrefs, and the thumbnail files):
 * AES/CBC with a key and IV derived from the device's ANDROID_ID and the package name, so data
 * stays readable on this install only. The IV is fixed, so one plain text always gives the same
 * cipher text; EncryptedPrefs relies on that to find a value under its encrypted key.
 */
public class LegacyCipher {
    private static final String TAG = "LegacyCipher";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key;
    private static IvParameterSpec iv;

    private static synchronized void init() throws GeneralSecurityException {
        if (key != null) {
            return;
        }
        Context context = CommonApplication.getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = MessageDigest.getInstance("SHA-256")
                .digest((androidId + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(Arrays.copyOfRange(seed, 0, 16), "AES");
        iv = new IvParameterSpec(Arrays.copyOfRange(seed, 16, 32));
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            init();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            Logger2.logError("cipher failure: " + e, TAG);
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] plain) {
        return run(Cipher.ENCRYPT_MODE, plain);
    }

    public static byte[] decrypt(byte[] encrypted) {
        return run(Cipher.DECRYPT_MODE, encrypted);
    }

    /**
     * Base64 (no wrap) of the AES cipher text of the UTF-8 bytes.
     */
    public static String encrypt(String plain) {
        return Base64.encodeToString(encrypt(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) {
        return new String(decrypt(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
