/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Both entry points first turn the caller's key string into a fixed-length AES key
 * through buildSecretKey, which also overwrites the shared static iv with the first 16 characters
 * of that key, so the cipher can be initialised only after the key is built. The two synchronized
 * methods lock the class while they rewrite and then read iv. Decryption reports failure by
 * returning an empty string, while encryption throws.
 */
package unnamed;

import ezvcard.util.org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String iv = ""; // 16bytes Fix
    /**
     * Read by buildSecretKey through getAlgorithm; AES256 selects a 32-character key, while AES128
     * or any other value selects 16.
     */
    public static String algorithm = "AES128";

    // 디코딩
    public synchronized static String decrypt(String text, String key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKey secureKey = buildSecretKey(key);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            c.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(iv.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] cipherText = null;
        try {
            // Failures here, such as a wrong key or bad padding, are logged and fall through to
            // the empty-string return.
            cipherText = c.doFinal(Base64.decodeBase64(text.getBytes()));
            return new String(cipherText, "UTF-8");
        } catch (Exception e) {
            Logger2.logError("MOU Decode Exception", "MOU");
        }
        return "";
    }

    // 인코딩
    public synchronized static String encrypt(String text, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey secureKey = buildSecretKey(key);
        byte[] Encryptedresult;

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, secureKey, new IvParameterSpec(iv.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike decrypt, an init failure here is rethrown wrapped in IllegalArgumentException
            // instead of being turned into an empty string.
            throw new IllegalArgumentException(e);
        }

        final byte[] bytes = text.getBytes("UTF-8");
        Encryptedresult = cipher.doFinal(bytes);

        return new String(Base64.encodeBase64(Encryptedresult));
    }

    public synchronized static String getAlgorithm() {
        return algorithm;
    }

    public static SecretKey buildSecretKey(String keyStr) {

        int len, padStrNum = 0;
        if ((getAlgorithm().equalsIgnoreCase("AES128")) ||
                (getAlgorithm().equalsIgnoreCase("AES256") == false)) {
            len = 16;
            if (keyStr.length() > 16) {
                keyStr = keyStr.substring(0, len);
            } else if (keyStr.length() < 16) {
                // Short keys are padded with '#' below; for example "abc" gives padStrNum 13 and
                // the 16-character key "abc#############", while longer keys are cut to 16.
                padStrNum = len - keyStr.length();
            }
        } else if (getAlgorithm().equalsIgnoreCase("AES256")) {
            len = 32;
            if (keyStr.length() > 32) {
                keyStr = keyStr.substring(0, len);
            } else if (keyStr.length() < 32) {
                padStrNum = len - keyStr.length();
            }
        } else {
            keyStr = "";
        }

        // pad the key with '#' up to the required length
        StringBuffer buf = new StringBuffer(keyStr);
        for (int idx = 0; idx < padStrNum; idx++) {
            buf.append("#");
        }
        keyStr = buf.toString();

        // The IV comes from the padded key, so with AES256 only the first 16 of its 32 characters
        // become the IV.
        setIv(keyStr);
        byte[] key = buf.toString().getBytes();

        SecretKey secureKey = null;

        // put key into KeySpec object
        secureKey = new SecretKeySpec(key, "AES");
        return secureKey;
    }

    // the IV is the first 16 characters of the padded key
    public static void setIv(String b) {
        iv = b.substring(0, 16);
    }

}
