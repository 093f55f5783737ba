/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and writes ciphertext as
 * uppercase hex. initKey sets the shared key by reversing a device-supplied string and decrypting
 * it with a key cut from a built-in seed. encrypt and decrypt then read that stored key. Each
 * method turns the key string into 16 bytes: it takes the UTF-8 bytes, then truncates them or pads
 * them with zeros. The same 16 bytes also serve as the IV. A global flag turns every operation
 * into a pass-through that returns its input unchanged.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * AES encryption/decryption utility.
 *
 */
public class AesCipherUtil {

    /**
     * When false, encrypt, decrypt and decryptWithKey return their input unchanged, and initKey
     * does nothing.
     */
    public static boolean encryptionEnabled = true;

    /**
     * Read by encrypt and decrypt. If it is null, getBytes throws inside their try blocks, so
     * encrypt returns null and decrypt returns an empty string.
     */
    static public String aesKey;

    static public String encrypt(String target)  {
        if (encryptionEnabled == false) {
            return target;
        }

        if (target == null) {
            return null;
        }

        String encrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = new byte[16];
            byte[] temp = aesKey.getBytes("UTF-8");
            // Copies at most 16 bytes. A 10-byte key leaves the last 6 bytes zero, and a 20-byte
            // key keeps only its first 16.
            System.arraycopy(temp, 0, key, 0, temp.length <= key.length ? temp.length : key.length);
            // The key bytes double as the IV, so decrypt must build the IV the same way to reverse
            // this.
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), ivSpec);

            byte[] result = cipher.doFinal(target.getBytes("UTF-8"));
            // PKCS5 padding rounds up to whole 16-byte blocks. For example, "abc" (3 bytes)
            // becomes one block, which is 32 hex characters.
            encrypted = bytesToHex(result);
        } catch(Exception e) {
            // Any failure, such as a null key or a cipher error, is reported as null instead of an
            // exception.
            return null;
        }

        return encrypted;
    }

    static public String decrypt(String encrypted) {
        if (encryptionEnabled == false) {
            return encrypted;
        }

        // Left unchanged on failure, so a bad key, malformed hex or null input gives an empty
        // string.
        String target = "";

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = new byte[16];
            byte[] temp = aesKey.getBytes("UTF-8");
            System.arraycopy(temp, 0, key, 0, temp.length <= key.length ? temp.length : key.length);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), ivSpec);
            byte[] result = cipher.doFinal(hexToBytes(encrypted));
            target = new String(result, "UTF-8");
        } catch(Exception e) {

        }

        return target;
    }

    static public String decryptWithKey(String encrypted, String key) {
        if (encryptionEnabled == false) {
            return encrypted;
        }

        if (encrypted == null || key == null) {
            return null;
        }

        // Starts as the input, so any decryption failure returns the ciphertext itself.
        String target = encrypted;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] innerKey = new byte[16];
            byte[] temp = key.getBytes("UTF-8");
            System.arraycopy(temp, 0, innerKey, 0, temp.length <= innerKey.length ? temp.length : innerKey.length);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(innerKey);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(innerKey, "AES"), ivSpec);

            byte[] result = cipher.doFinal(hexToBytes(encrypted));
            target = new String(result, "UTF-8");
        } catch(Exception e) {

        }

        return target;
    }

    static public byte[] hexToBytes(String hex) {
        // Odd-length input drops its last character, so "ABC" gives one byte. byteValue wraps, so
        // "FF" becomes -1. A non-hex pair throws NumberFormatException.
        byte[] retArr = new byte[hex.length() / 2];
        for (int i = 0; i < retArr.length; i++) {
            retArr[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return retArr;
    }

    static public String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }

        return sb.toString();
    }

    static public void appendHexByte(StringBuffer sb, byte b) {
        // The mask keeps each nibble in 0..15 despite sign extension. Byte -1 gives (b>>4)&0x0f =
        // 15, which is "F", so the output is "FF".
        sb.append("0123456789ABCDEF".charAt((b>>4)&0x0f)).append("0123456789ABCDEF".charAt(b&0x0f));
    }

    static public void initKey(String mobileDevice) {

        if (encryptionEnabled == false) {
            return ;
        }

        final String TEAMS_AES_KEY = "YOUR_AES_KEY_SEED_HERE";

        // The reversed device string is treated as hex ciphertext for decryptWithKey.
        String tempAESKey = new StringBuffer().append(mobileDevice).reverse().toString();
        // Characters at indexes 6 through 21: sixteen characters, which fill the 16-byte key
        // exactly.
        String aesKey = TEAMS_AES_KEY.substring(6, 22);
        String decryptedKey = null;
        try {
            decryptedKey = AesCipherUtil.decryptWithKey(tempAESKey, aesKey);
        } catch (Exception e) {
            decryptedKey = null;
        }
        // When unwrapping fails, decryptWithKey returns its input, so aesKey becomes the reversed
        // device string.
        AesCipherUtil.aesKey = decryptedKey;
    }

    public static synchronized void setEncryptionEnabled(boolean enabled) {
        encryptionEnabled = enabled;
    }

}
