/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.common;

/**
 * The authenticator names the Pass service knows, with their numeric codes.
 */
public class AuthenticatorType {
    public static final String NONE = "None";
    public static final String FINGERPRINT = "Fingerprint";
    public static final String IRIS = "Iris";
    public static final String FACE = "Face";
    public static final String PIN = "Pin";

    private static final String[] ALL = {NONE, FINGERPRINT, IRIS, FACE, PIN};

    public static boolean contains(String type) {
        return integerValueOf(type) >= 0;
    }

    public static int integerValueOf(String type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }
}
