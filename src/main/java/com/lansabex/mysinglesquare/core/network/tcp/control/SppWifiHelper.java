/*
 * Picks the port for the message server. It returns the current server's port unless the
 * WIFI_80_PORT_FEATURE flag is on and Wi-Fi is connected. In that case it also needs a non-empty
 * BSSID from WifiManager and returns -2 without one.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;

import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.Logger2;

public class SppWifiHelper {

    public static final String TAG = "WIFI80";

    public static int checkSPPWifiStatusResult() {
        if (!FeatureFlag3.WIFI_80_PORT_FEATURE.getEnabled()) {
            return MessageServerAddressMgr.getInstance().getCurrentServer().getPort();
        }
        if (!DeviceUtils.isWifiConnected()) {
            return MessageServerAddressMgr.getInstance().getCurrentServer().getPort();
        }
        int port = MessageServerAddressMgr.getInstance().getCurrentServer().getPort();
        String bssId = null;
        WifiManager wifiManager = (WifiManager) CommonApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssId = wifiInfo.getBSSID();
            }
        }
        // A missing WifiManager, missing connection info, or a null or empty BSSID all lead here,
        // so callers get -2 instead of a port.
        if (TextUtils.isEmpty(bssId)) {
            return -2;
        }
        Logger2.logWarning("[WIFI 80] checkSPPWifiStatusResult return Port ==>> " + port, TAG);
        return port;
    }
}
