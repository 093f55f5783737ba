/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The key and the initialization vector live in static fields that setKey fills from a
 * single key string. setKey must therefore run before encrypt, and after that every caller shares
 * the same key. A static character table is also built once, when the class loads.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES 방식으로 암호화 하는 메소드
public class AesEncryptor {
    public static Key secretKey;
    /**
     * If setKey has not run, this field is null and encrypt throws a NullPointerException while it
     * builds the IV spec. encrypt converts the string to bytes with the platform default charset,
     * and CBC needs exactly 16 IV bytes.
     */
    public static String iv;
    public static final HashMap<String, String> charTable;

    static {
        charTable = new HashMap<String, String>() {{
            put("T", "n");
            put("d", "o");
            put("j", "e");
            put("C", "s");
            put("h", "5");
            put("F", "S");
            put("2", "F");
            put("v", "g");
            put("Q", "a");
            put("a", "u");
            put("E", "k");
            put("z", "t");
            put("f", "x");
            put("X", "p");
            put("W", "h");
            put("0", "v");
            put("P", "y");
            put("s", "i");
            put("i", "3");
            put("u", "m");
            put("r", "_");
            put("B", "r");
            put("G", "M");
            put("A", ":");
        }};
    }

    public static String encrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        //일치하지 않는 방식으로 암호화한 경우 : InvalidAlgorithmParameterException 발생
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
        // The plaintext is encoded as UTF-8 before encryption. PKCS5 padding rounds it up to the
        // next multiple of 16 bytes, so a 5-byte input yields 16 bytes of ciphertext and a 16-byte
        // input yields 32.
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));

        // Base64 사용해서 String 방식으로 변환
        return new String(Base64.encode(encrypted, Base64.NO_WRAP));


    }

    /**
     * Splits one key string into both secrets: characters 16 to 31 become the IV, and the first 16
     * UTF-8 bytes become an AES-128 key. The string needs at least 32 characters, or substring
     * throws StringIndexOutOfBoundsException before anything is stored.
     */
    public void setKey(String key) throws UnsupportedEncodingException {
        String iv = key.substring(16, 32);
        byte[] keyBytes = new byte[16];
        byte[] keyUtf8 = key.getBytes("UTF-8");
        // If the UTF-8 form is longer than 16 bytes, only the first 16 are copied; for a 40-byte
        // key, copyLength drops from 40 to 16. If it is shorter, the remaining bytes of keyBytes
        // stay zero.
        int copyLength = keyUtf8.length;

        if (copyLength > keyBytes.length) {
            copyLength = keyBytes.length;
        }

        System.arraycopy(keyUtf8, 0, keyBytes, 0, copyLength);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        // Although setKey is called on an instance, these assignments write the static fields, so
        // the newest key replaces the one that every call to encrypt uses.
        this.secretKey = (Key) keySpec;
        this.iv = iv;

    }

}
