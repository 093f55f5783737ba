/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text on one line. The text methods turn strings into bytes and hand them to the
 * passphrase methods, which derive a key with deriveKey and call encryptBytes or decryptBytes.
 * deriveKey hashes the prefix followed by the passphrase with SHA-256, through sha256Hex and
 * toHex, and keeps the first 32 lowercase hex characters as a 32-byte key. Both byte methods use
 * the shared iv, so a value decrypts correctly only with the prefix, passphrase and iv it was
 * encrypted with.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper for encrypting and decrypting using the AES256 algorithm.
 *
 */
public final class CryptoHelper {

    /**
     * Sixteen bytes, one AES block, which is the length CBC needs for its initialization vector;
     * encryptBytes and decryptBytes both read it, so changing it alters what earlier ciphertext
     * decrypts to.
     */
    public static final byte[] iv = {25, 114, 5, 21, 101, 116, 119, 24, 118, 57, 103, 92, 109, 120, 107, 118};

    /**
     * Lookup table for toHex: index n, from 0 to 15, gives the lowercase hex character for that
     * nibble, so index 10 gives 'a'.
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Decrypts a given text. Decodes from base 64, then decrypts with an AES algorithm.
     *
     * @param source         The text to decrypt
     * @param passPhrase     The passphrase the key is derived from
     * @param passwordPrefix The prefix put before the passphrase when deriving the key
     * @return The decrypted and base64 decoded text
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String decryptText(String source, String passPhrase, String passwordPrefix)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // source must be Base64 text such as encryptText returns; getBytes uses the platform
        // default charset, which is enough because Base64 text is ASCII.
        return decryptWithPassphrase(source.getBytes(), passPhrase, passwordPrefix);
    }

    public static String decryptBytes(byte[] source, byte[] key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64 is undone first because encryptBytes applies it last; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        final byte[] encryptedData = base64Decode(source);
        // key must be 16, 24 or 32 bytes long, or cipher.init throws InvalidKeyException;
        // deriveKey yields 32.
        final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A wrong key or altered data usually surfaces from doFinal as BadPaddingException rather
        // than as wrong text.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // The plaintext bytes become a String in the platform default charset, matching the
        // getBytes call in encryptText.
        return new String(cipher.doFinal(encryptedData));
    }

    public static byte[] base64Decode(byte[] source) {
        return Base64.decode(source, Base64.NO_WRAP);
    }

    public static String decryptWithPassphrase(byte[] source, String passPhrase, String passwordPrefix)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is derived again on every call, so each decryption repeats the SHA-256 work.
        return decryptBytes(source, deriveKey(passPhrase, passwordPrefix));
    }


    /**
     * Encrypts a given text. Encrypts, then encodes to base 64.
     *
     * @param source         The text to encrypt
     * @param passPhrase     The passphrase the key is derived from
     * @param passwordPrefix The prefix put before the passphrase when deriving the key
     * @return The encrypted and base64 encoded text
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     */
    public static String encryptText(String source, String passPhrase, String passwordPrefix)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The text bytes use the platform default charset, and decryptBytes decodes with the same
        // default, so both sides must share that charset for non-ASCII text to survive.
        return encryptWithPassphrase(source.getBytes(), passPhrase, passwordPrefix);
    }

    public static String encryptBytes(byte[] source, byte[] key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // PKCS5 padding rounds the output up to the next multiple of 16 bytes and always adds at
        // least one byte: 5 bytes of text become 16, and exactly 16 become 32.
        final byte[] encodedData = cipher.doFinal(source);
        return base64Encode(encodedData);
    }

    public static String base64Encode(byte[] source) throws UnsupportedEncodingException {
        // NO_WRAP keeps the Base64 output free of line breaks; its characters are all ASCII, so
        // reading them as UTF-8 gives the same text.
        return new String(Base64.encode(source, Base64.NO_WRAP), "UTF-8");
    }

    public static String encryptWithPassphrase(byte[] source, String passPhrase, String passwordPrefix)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return encryptBytes(source, deriveKey(passPhrase, passwordPrefix));
    }

    // Converts bytes to a lowercase hex string, filling from the end, unrolled 16 bytes per pass.
    public static String toHex(byte[] hash) {
        // Null and empty input both give an empty string rather than an exception.
        if ((hash == null) || (hash.length <= 0)) {
            return "";
        }
        // Each byte takes two characters, so the output is twice the input length; i and j count
        // down from the ends of the input and the output.
        final char[] hex = new char[hash.length << 1];
        int i = hash.length;
        int j = hex.length;
        // i & 0xf is the length modulo 16, and the cases fall through without break, so the switch
        // converts exactly that many trailing bytes and leaves i a multiple of 16. For 20 bytes,
        // 20 & 0xf is 4, cases 4 to 1 convert bytes 19 to 16, and one loop pass converts bytes 15
        // to 0; a 32-byte SHA-256 digest starts at case 0 and takes two passes.
        switch (i & 0xf) {
            case 15:
                // The low nibble is written first at the higher index, then the high nibble before
                // it: the byte 0x3A gives 'a' then '3', reading "3a". The & 0xF after the shift
                // drops sign extension, so the byte -1 gives "ff" rather than a negative index.
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 14:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 13:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 12:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 11:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 10:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 9:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 8:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 7:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 6:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 5:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 4:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 3:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 2:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 1:
                hex[--j] = hexDigits[(hash[--i] & 0xF)];
                hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
            case 0:
                // Each pass converts 16 bytes, matching the unrolled body; this holds only because
                // the switch has left i a multiple of 16.
                while (i > 0) {
                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];

                    hex[--j] = hexDigits[(hash[--i] & 0xF)];
                    hex[--j] = hexDigits[((hash[i] >> 4) & 0xF)];
                }
        }

        return new String(hex);
    }

    public static String sha256Hex(byte[] in) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] out = digest.digest(in);
            return toHex(out);
        } catch (NoSuchAlgorithmException e) {
            // An empty result reaches deriveKey, where substring(0, 32) then throws
            // StringIndexOutOfBoundsException.
            return "";
        }
    }

    public static byte[] deriveKey(String passPhrase, String passwordPrefix) {
        // Neither argument may be null, since length() is called on both; the capacity is only a
        // sizing hint.
        final StringBuilder builder = new StringBuilder(passPhrase.length() + passwordPrefix.length() + 1);
        // The prefix comes before the passphrase, so swapping the two arguments yields a different
        // key.
        builder.append(passwordPrefix)
                .append(passPhrase);
        final String seed = builder.toString();
        // The first 32 hex characters cover the first 16 digest bytes; being ASCII, they encode to
        // 32 bytes in the UTF-8 default charset on Android, giving an AES-256 key whose bytes are
        // all drawn from hexDigits.
        return sha256Hex(seed.getBytes()).substring(0, 32).getBytes();
    }

}
