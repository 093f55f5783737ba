package com.lansabex.mysinglesquare.core.network.tcp;

import android.text.TextUtils;

import unnamed.Logger2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

/**
 * The message (TCP) server the client connects to, read from the server list that the GLD reply
 * stored (ServerListTask): the primary address and port, or the secondary pair when no primary is
 * stored. The choice is kept until clearCache and updateCurrentServer run after a new list.
 */
public final class MessageServerAddressMgr {
    public static final String TAG = MessageServerAddressMgr.class.getSimpleName();

    public static class ServerAddressInfo {
        public final String ip;
        public final int port;

        public ServerAddressInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIP() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }

    private static final Object LOCK = new Object();
    private static MessageServerAddressMgr instance;

    private ServerAddressInfo currentServer;

    private MessageServerAddressMgr() {
    }

    public static MessageServerAddressMgr getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MessageServerAddressMgr();
            }
            return instance;
        }
    }

    /**
     * Forgets the chosen server; the next getCurrentServer reads the stored list again.
     */
    public static void clearCache() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.currentServer = null;
            }
        }
    }

    public ServerAddressInfo getCurrentServer() {
        synchronized (LOCK) {
            if (currentServer == null) {
                currentServer = readServer();
            }
            return currentServer;
        }
    }

    public void updateCurrentServer() {
        ServerAddressInfo server;
        synchronized (LOCK) {
            server = readServer();
            currentServer = server;
        }
        Logger2.logDebug("message server : " + server.getIP() + ":" + server.getPort(), TAG);
    }

    private static ServerAddressInfo readServer() {
        PolicyManager policy = PolicyManager.getInstance();
        String address = (String) policy.getValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
        Integer port = (Integer) policy.getValue(PreferenceKey.SERVER_MESSAGE_PORT1);
        if (TextUtils.isEmpty(address)) {
            address = (String) policy.getValue(PreferenceKey.SERVER_MESSAGE_ADDRESS2);
            port = (Integer) policy.getValue(PreferenceKey.SERVER_MESSAGE_PORT2);
        }
        return new ServerAddressInfo(address == null ? "" : address, port == null ? 0 : port);
    }
}
