/*
 * Sets up AES/CBC/PKCS5Padding ciphers from a key derived from a room id and stores them in static
 * fields, so every instance, including the holder singleton, shares one key state. isValid must
 * run first: it clears the old state, derives the key, builds both ciphers and only then records
 * activeKey, which is what isReady checks. encrypt2 and decrypt2 move between plain text and
 * hex-encoded cipher bytes through toHex and hexToBytes. release drops the key and both ciphers,
 * returning every instance to the not-ready state.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesTextCipher implements CipherStore {
    // simple Encrypt/Decrypt Logic
    public static Cipher encryptCipher, decryptCipher;
    /**
     * Set last in isValid, after both ciphers are initialised, so a non-empty value means both
     * ciphers are usable.
     */
    public static String activeKey;
    /**
     * getKeys returns this same list rather than a copy, and isValid empties it whenever a new key
     * is set up.
     */
    public static final List<String> excludedValues = new ArrayList<>();

    /**
     * Converts byte array to hex; returns null for a null or empty array.
     */
    public static String toHex(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return null;
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns negative bytes into 0..255, and prefixing "0" before keeping
            // the last two characters zero-pads them: 0x0a gives "0a" via "0a", and 0xff gives
            // "ff" via "0ff".
            final String hex = "0" + Integer.toHexString((0xff & buf[i]));
            result.append(hex.substring(hex.length() - 2));
        }
        return result.toString();
    }

    /**
     * Converts hex string to byte array.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return new byte[0];
        }
        // The byte count is length / 2, so an odd trailing character is dropped ("abc" yields one
        // byte); non-hex pairs make parseInt throw NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
        }
        return bytes;
    }

    /**
     * Returns null for empty input, when no cipher is set, or when doFinal fails. It encodes with
     * the platform default charset and hex-encodes the cipher bytes; doFinal leaves the cipher
     * ready for the next call.
     */
    public static String encrypt2(final String value) {
        String result = null;
        if (!TextUtils.isEmpty(value) && encryptCipher != null) {
            try {
                final byte[] bytes = encryptCipher.doFinal(value.getBytes());
                result = AesTextCipher.toHex(bytes);
            } catch (IllegalBlockSizeException | BadPaddingException ignored) {
            }
        }

        return result;
    }

    /**
     * Reverses encrypt2: hex-decodes, decrypts and builds a String with the default charset. Bad
     * padding or block size yields null rather than an exception.
     */
    public static String decrypt2(final String value) {
        String decrypted = null;
        if (!TextUtils.isEmpty(value) && decryptCipher != null) {
            try {
                byte[] bytes = decryptCipher.doFinal(AesTextCipher.hexToBytes(value));
                decrypted = new String(bytes);
            } catch (IllegalBlockSizeException | BadPaddingException ignored) {
            }
        }

        return decrypted;
    }

    public static String deriveKey(String roomId) {
        if(roomId != null) {
            // With the three-character suffix appended, the key is the id's last 13 characters
            // plus "m+m". A 20-character id keeps characters 7..19; an id shorter than 13
            // characters makes substring throw StringIndexOutOfBoundsException.
            String tmp = roomId.concat("m+m");
            return tmp.substring(tmp.length() -16, tmp.length()); // for 16 byte
        }
        return null;
    }

    @Override
    public List<String> getKeys() {
        return excludedValues;
    }

    /**
     * The room id is the input. An empty id returns false before anything is touched, while later
     * exceptions from cipher setup propagate after the state has already been cleared.
     */
    @Override
    public boolean isValid(String value) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if(TextUtils.isEmpty(value)){
            return false;
        }
        //reset before key setup
        excludedValues.clear();
        // Cleared before the key is derived, so a failed or rejected setup leaves isReady
        // returning false instead of keeping the previous room's key.
        activeKey = null;

        String key = deriveKey(value);
        if (key == null || TextUtils.isEmpty(key)){
            return false;
        }

        // The derived key's bytes serve as both the AES key and the CBC IV, so the key must encode
        // to exactly 16 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(key.getBytes("UTF-8")));

        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(key.getBytes("UTF-8")));
        activeKey = key;

        return true;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(activeKey);
    }

    @Override
    public void release() {
        activeKey = null;
        encryptCipher = null;
        decryptCipher = null;
    }


    @Override
    public String encrypt(String t2) {
        String ret = t2;
        // The value is returned unchanged when no key is active or when it is in the exclusion
        // list.
        if(isReady() && !excludedValues.contains(t2)){
            ret = decrypt2(t2);
        }

        return ret;
    }


    @Override
    public String decrypt(String t2) {
        String ret = t2;
        if(isReady() && !excludedValues.contains(t2)){
            ret = encrypt2(t2);
        }

        return ret;
    }

    /**
     * Holder class, so the shared instance is created on the first getInstance call; since all
     * state is static, any other instance behaves the same.
     */
    public static class InstanceHolder {
        public static final AesTextCipher INSTANCE = new AesTextCipher();
    }

    public static CipherStore getInstance() {
        return AesTextCipher.InstanceHolder.INSTANCE;
    }

    public AesTextCipher(){}
}
