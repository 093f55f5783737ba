package com.lansabex.mysinglesquare.core.network.tcp;

import android.text.TextUtils;

import unnamed.Logger2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

/**
 * The message server that the TCP connection uses. Its address and port are the ones that the
 * server list (ServerListTask) stores in the policy settings: the primary one, or the secondary one
 * while no primary address is set.
 */
public class MessageServerAddressMgr {

    public static final String TAG = MessageServerAddressMgr.class.getSimpleName();

    private static MessageServerAddressMgr sInstance;

    private ServerAddressInfo mCurrentServer;

    private MessageServerAddressMgr() {
    }

    public static synchronized MessageServerAddressMgr getInstance() {
        if (sInstance == null) {
            sInstance = new MessageServerAddressMgr();
        }
        return sInstance;
    }

    /**
     * Drops the address read last, so that the next getCurrentServer() reads the settings again.
     */
    public static synchronized void clearCache() {
        if (sInstance != null) {
            sInstance.mCurrentServer = null;
        }
    }

    public synchronized ServerAddressInfo getCurrentServer() {
        if (mCurrentServer == null) {
            updateCurrentServer();
        }
        return mCurrentServer;
    }

    public synchronized void updateCurrentServer() {
        PolicyManager policyManager = PolicyManager.getInstance();
        String ip = (String) policyManager.getValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
        int port = (Integer) policyManager.getValue(PreferenceKey.SERVER_MESSAGE_PORT1);
        if (TextUtils.isEmpty(ip)) {
            ip = (String) policyManager.getValue(PreferenceKey.SERVER_MESSAGE_ADDRESS2);
            port = (Integer) policyManager.getValue(PreferenceKey.SERVER_MESSAGE_PORT2);
        }
        mCurrentServer = new ServerAddressInfo(ip, port);
        Logger2.logDebug("updateCurrentServer(), " + ip + ":" + port, TAG);
    }

    public static class ServerAddressInfo {

        private final String mIp;
        private final int mPort;

        public ServerAddressInfo(String ip, int port) {
            mIp = ip;
            mPort = port;
        }

        public String getIP() {
            return mIp;
        }

        public int getPort() {
            return mPort;
        }
    }
}
