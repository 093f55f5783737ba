/*
 * Answers whether a network can be used now, from ConnectivityManager's active network, and logs
 * the answer at verbose level.
 */
package com.lansabex.docviewer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean checkNetworkIsEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // This is null when no network is active, which counts as offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean enabled = networkInfo != null && networkInfo.isConnected();
        LogUtil.logv("NetUtil", "checkNetworkIsEnabled : " + enabled);
        return enabled;
    }
}
