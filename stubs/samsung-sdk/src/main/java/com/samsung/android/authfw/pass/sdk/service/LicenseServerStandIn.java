/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.service;

/**
 * The Pass licence server: it grants no licence. Every activation request is refused.
 */
public class LicenseServerStandIn {
    public static final int RESULT_LICENSE_DENIED = 2;

    public int activate(String packageName, int functionCode) {
        return RESULT_LICENSE_DENIED;
    }

    public boolean isLicensed(String packageName, int functionCode) {
        return false;
    }
}
