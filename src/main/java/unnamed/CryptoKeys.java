package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.lansabex.common.CommonApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES/CBC key of LegacyCrypto. Until initKey names another seed, key and IV come from the
 * device's ANDROID_ID and the package name, as LegacyCipher's do, so both read the same data.
 */
public class CryptoKeys {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key;
    private static IvParameterSpec iv;

    /**
     * Derives the key and IV from seed: the first and second half of its SHA-256.
     */
    public static synchronized void initKey(String seed) throws InvalidKeyException, UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeySpecException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /**
     * A cipher for mode (Cipher.ENCRYPT_MODE 1 or DECRYPT_MODE 2) with the current key.
     */
    public static Cipher getCipher(int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        synchronized (CryptoKeys.class) {
            if (key == null) {
                Context context = CommonApplication.getAppContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    initKey(androidId + ":" + context.getPackageName());
                } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
                    throw new InvalidKeyException(e);
                }
            }
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }
}
