package com.android.sds.webconferenceproencodingutils.common.util;

import android.content.Context;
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

public class EncodingUtils {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String UTF_SET = "UTF-8";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] AES_IV = {25, 114, 5, 21, 101, 116, 119, 24, 118, 57, 103, 92, 109, 120, 107, 118};

    /**
     * Encrypts the data using AES and returns it Base64 encoded.
     * The key is derived from the app's package name and the given secret key.
     * Returns null on failure.
     */
    public static String encode(String data, Context context, String secretKey) {
        return encodeInternal(data.getBytes(), context, secretKey);
    }

    public static String encode(byte[] data, Context context, String secretKey) {
        return encodeInternal(data, context, secretKey);
    }

    /**
     * Decrypts Base64 encoded AES data.
     * The key is derived from the app's package name and the given secret key.
     * Returns null on failure.
     */
    public static String decode(String data, Context context, String secretKey) {
        return decodeInternal(data.getBytes(), context, secretKey);
    }

    public static String decode(byte[] data, Context context, String secretKey) {
        return decodeInternal(data, context, secretKey);
    }

    /**
     * Returns encoded String in base64 using AES algorithm.
     *
     * @return encoded String in Base64
     */
    private static String encodeAES(byte[] securityText, byte[] secretKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(AES_IV);

        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(securityText);
        return encodeBase64(encrypted);
    }

    /**
     * Returns a base64 encoded binary data in String.
     *
     * @param inputData the binary data to encode
     * @return String containing base64 encoded data
     * @throws UnsupportedEncodingException exception thrown if UTF-8 is not present
     */
    private static String encodeBase64(byte[] inputData) throws UnsupportedEncodingException {
        return new String(Base64.encode(inputData, Base64.NO_WRAP), UTF_SET);
    }

    /**
     * Encrypts the data with the key derived from the package name and secret key.
     * Returns null on any failure.
     */
    private static String encodeInternal(byte[] data, Context context, String secretKey) {
        String s = null;
        try {
            s = encodeAES(data, getSecretKey(context.getPackageName(), secretKey));
        } catch (Exception e) {
            return null;
        }
        return s;
    }

    /**
     * Decrypts the data with the key derived from the package name and secret key.
     * Returns null on any failure.
     */
    private static String decodeInternal(byte[] data, Context context, String secretKey) {
        String s = null;
        try {
            s = decodeAES(data, getSecretKey(context.getPackageName(), secretKey));
        } catch (Exception e) {
            return null;
        }
        return s;
    }

    /**
     * Returns the lower-case hex representation of the bytes.
     *
     * @return Hex String represented by the specified byte array, or an empty String for null or empty input
     */
    private static String getHexStringFromByteArray(byte[] byteArray) {
        if (byteArray != null) {
            int len = byteArray.length;
            char[] buf = new char[len << 1];

            for (
                    int i = 0, j = 0, l = byteArray.length;
                    i < l; ++i) {
                buf[j++] = DIGITS[(byteArray[i] >> 4) & 0x0f];
                buf[j++] = DIGITS[byteArray[i] & 0x0f];
            }
            return new String(buf);
        } else
            return "";
    }

    /**
     * Returns the SHA-256 hash of the bytes as a hex String.
     * @return sha hash in String, or an empty String if SHA-256 is unavailable
     */
    private static String getSHAHash(byte[] shaString) {
        byte[] sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256").digest(shaString);

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return getHexStringFromByteArray(sha256);
    }

    /**
     * Derives the AES key: the first 16 hex characters of the SHA-256 hash
     * of the secret key followed by the package name.
     *
     * @return key bytes
     */
    private static byte[] getSecretKey(String pkgName, String secretKey) {
        StringBuilder sb = new StringBuilder(pkgName.length() + secretKey.length() + 1);
        sb.append(secretKey).append(pkgName);
        byte[] sb_shaString = sb.toString().getBytes();
        return getSHAHash(sb_shaString).substring(0, 16).getBytes();
    }

    /**
     * Returns the String decrypted from Base64 encoded data using AES
     * algorithm.
     */
    private static String decodeAES(byte[] securityText, byte[] secretKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(AES_IV);
        byte[] encrypted = decodeBase64(securityText);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        return new String(cipher.doFinal(encrypted), "UTF-8");

    }

    /**
     * Returns a base64 decoded binary data.
     *
     * @param inputData the base64 encoded data.
     * @return decoded binary data
     */
    private static byte[] decodeBase64(byte[] inputData) {
        return Base64.decode(inputData, Base64.NO_WRAP);
    }

}
