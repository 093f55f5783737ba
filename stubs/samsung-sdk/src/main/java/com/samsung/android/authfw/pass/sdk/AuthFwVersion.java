/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.sdk.service.PassConnector;

/**
 * Whether the Pass framework on the device is older than an API needs.
 */
public class AuthFwVersion {
    public static boolean isNotSupportVersion(Context context, int minimumVersion) {
        int version;
        try {
            version = PassConnector.getInstance().getPass(context).getPassVersion();
        } catch (RemoteException e) {
            version = -1;
        }
        return version < minimumVersion;
    }
}
