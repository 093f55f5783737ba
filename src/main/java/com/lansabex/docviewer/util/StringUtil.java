package com.lansabex.docviewer.util;

public class StringUtil {

    /**
     * "4a6f" gives the bytes 0x4a 0x6f; an odd last digit is ignored.
     */
    public static byte[] hexStringToByteArray(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }
}
