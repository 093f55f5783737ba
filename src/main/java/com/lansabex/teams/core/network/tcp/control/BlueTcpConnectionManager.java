/*
 * Specializes the shared TCP connection manager for the message server: it takes the address from
 * MessageServerAddressMgr, sets socket options and adds a channel auth step after the socket
 * connects. connect() opens a socket only when not already connected. postConnect() then runs the
 * messaging module's channel auth under a class-wide lock and records the outcome in
 * mChannelAuthSuccess, which isPostConnected() reports. Losing the connection clears that flag,
 * and every false result starts a background purge of the messaging module's TCP receive and send
 * queues. With a feature flag on, a Wi-Fi port from policy can replace the server port.
 */
package com.lansabex.teams.core.network.tcp.control;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.IConnectionEventListener;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.TcpConnectionManager;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.common.network.tcp.TcpRespondableHandler;
import com.lansabex.mysinglesquare.core.network.tcp.control.SppWifiHelper;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.MessagingRequestApi;
import unnamed.ModuleRegistry;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;

public class BlueTcpConnectionManager extends TcpConnectionManager<BlueTcpResponseContext, GeneratedMessageLite> {

    /**
     * Static, so postConnect calls on every instance in the process run one at a time, not only
     * calls on the same manager.
     */
    public static Object mLockChannelAuthRequest = new Object();

    /**
     * Guarded by mLockChannelAuth; true only after a successful channel auth and until the next
     * reset to false.
     */
    private boolean mChannelAuthSuccess = false;

    /**
     * Per-instance lock for reading and writing mChannelAuthSuccess; the purge thread also holds
     * it, so a reset and a new result cannot interleave.
     */
    public Object mLockChannelAuth = new Object();

    public BlueTcpConnectionManager(IConnectionEventListener connectionEventListener, TcpRespondableHandler<BlueTcpResponseContext, GeneratedMessageLite> responseHandler) {
        // Passes the base class the current server's address and port as they are at construction;
        // getIp and getPort read the current server again on each call.
        super(MessageServerAddressMgr.getInstance().getCurrentServer().getIP(), MessageServerAddressMgr.getInstance().getCurrentServer().getPort(),
                BlueTcpConnectionManager.getTcpConnectionEnvironment(), connectionEventListener, responseHandler);
        mChannelAuthSuccess = false;
    }

    /**
     * Returns true only when a messaging module is registered, it returns a response context, and
     * that context's summary reports SUCCESS; a missing module or a null response yields false,
     * and any exception passes up to postConnect.
     */
    private boolean channelAuthSync() throws IOException {
        MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();

        if (messagingApi == null) {
            return false;
        }

        BlueTcpResponseContext responseCtx = messagingApi.executeChannelAuth();

        if (responseCtx == null)
            return false;

        BlueTcpResponseContext.ResultSummary resultSummary = responseCtx.getResultSummary();

        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
        // Every result other than SUCCESS counts as a failed auth.
        switch (tcpTaskResult) {
            case SUCCESS:
                return true;

            case REQUEST_FAIL:
            case RECEIVE_SERVER_ERROR:
            default:
                return false;
        }
    }


    /**
     * Only the connection timeout, 30 seconds from BlueTcpNetworkConstant, is configured here.
     */
    private static TcpConnectionManager.TcpConnectionEnvironment getTcpConnectionEnvironment() {
        return TcpConnectionManager.TcpConnectionEnvironment.create()
                .setConnectionTimeout(BlueTcpNetworkConstant.CONNECTION_TIMEOUT);
    }


    @Override
    public TcpRequestResult connect() {
        // A socket that is already connected is reported as success without reconnecting;
        // otherwise any failure code from the base connect is returned unchanged.
        if (getConnectionStatus() != ITcpConnectionManager.ConnectionStatus.CONNECTED) {
            TcpRequestResult connecRequestResult = null;

            connecRequestResult = super.connect();

            if (connecRequestResult != TcpRequestResult.REQUEST_SUCESS) {
                return connecRequestResult;
            }
        }

        return TcpRequestResult.REQUEST_SUCESS;
    }

    public boolean getChannelAuthResult() {
        synchronized (mLockChannelAuth) {
            Logger2.logDebug("blue tcp conn mgr. getChannelAuthResult(), channelAuthStatus:" + mChannelAuthSuccess, TAG);
            return mChannelAuthSuccess;
        }
    }

    @Override
    public String getIp() {
        return MessageServerAddressMgr.getInstance().getCurrentServer().getIP();
    }

    /**
     * With the feature flag on and Wi-Fi connected, the cached WIFI_PORT policy value is used,
     * where -1 means not yet known: the SPP Wi-Fi check then runs and its result is cached even
     * when it is -1, in which case SERVER_MESSAGE_WIFI_PORT1 serves this call and the check runs
     * again on the next one. Only a positive result replaces the server port, so a cached 443
     * gives 443 while 0 keeps the normal port. The policy values must be Integers or the casts
     * throw.
     */
    @Override
    public int getPort() {
        int port = MessageServerAddressMgr.getInstance().getCurrentServer().getPort();

        if (FeatureFlag3.WIFI_80_PORT_FEATURE.getEnabled()) {
            if (DeviceUtils.isWifiConnected()) {
                int result = (Integer) TeamsPolicyProvider.getInstance().getValue(PolicyKey.WIFI_PORT);
                if (result == -1) {
                    result = SppWifiHelper.checkSPPWifiStatusResult();
                    TeamsPolicyProvider.getInstance().putValue(PolicyKey.WIFI_PORT, result);

                    if (result == -1) {
                        result = (Integer) TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_MESSAGE_WIFI_PORT1);
                    }
                }

                Logger2.logDebug("getPort(), result port:" + result + ", normal port:" + port, TAG);

                if (result > 0) {
                    port = result;
                }
            }
        }

        return port;
    }


    /*
     * TCP connect 이후에 TCP 명령을 요청하기 위한 Channel 인증 결과까지 마무리 되었는지를 반환 한다.
     *
     */
    @Override
    public boolean isPostConnected() {
        return getChannelAuthResult();
    }

    @Override
    public void onLostConnection() {
        Logger2.logError("blue tcp conn mgr. onLostConnection() requested ... ", TAG);

        // Clearing the flag before delegating makes the next postConnect run channel auth again
        // instead of returning early.
        setChannelAuthResult(false);

        super.onLostConnection();
    }

    @Override
    public TcpRequestResult postConnect() {
        // The flag is checked again inside the static lock, so a caller that waited while another
        // thread authenticated returns success without a second auth.
        synchronized (mLockChannelAuthRequest) {
            if (getChannelAuthResult()) {
                return TcpRequestResult.REQUEST_SUCESS;
            }

            boolean channelAuthResult = false;

            try {
                ((Long) TeamsPolicyProvider.getInstance().getValue(PolicyKey.CHAT_LIST_INFO_LAST_UPDATE_TIME)).longValue();
                channelAuthResult = channelAuthSync();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                // An exception returns the auth error without calling setChannelAuthResult, so the
                // flag keeps its value and no queue purge starts.
                return TcpRequestResult.REQUEST_ERROR_TCP_CHANNEL_AUTH;
            }

            // Records false as well as true, so a failed auth also starts the queue purge.
            setChannelAuthResult(channelAuthResult);

            if (channelAuthResult == false) {
                return TcpRequestResult.REQUEST_ERROR_TCP_CHANNEL_AUTH;
            }

            //TCP connect 및 Channel Auth 성공 했음을  Observer 들 에게 notify
            if (mConnectionEventListener != null) {
                mConnectionEventListener.onPostConnected();
            }

            return TcpRequestResult.REQUEST_SUCESS;
        }
    }

    /**
     * The log line reads queue sizes when a messaging module is registered. On false, a
     * separate thread empties the receive queue and then the send queue, so the caller holding
     * mLockChannelAuth does not wait for that. The thread holds mLockChannelAuth and skips the
     * reset if auth has succeeded again in the meantime.
     */
    public void setChannelAuthResult(boolean result) {
        synchronized (mLockChannelAuth) {
            MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();

            Logger2.logError("blue tcp conn mgr. setChannelAuthResult(), "
                            + "" + mChannelAuthSuccess + " -> " + result
                            + ", TQ: " + (messagingApi == null ? "-" : String.valueOf(messagingApi.getAllTCPQueueSize()))
                            + ", TRQ: " + (messagingApi == null ? "-" : String.valueOf(messagingApi.getAllTCPReceiveQueueSize()))
                    , TAG);
            mChannelAuthSuccess = result;

            // A purge thread starts on every false call, even when the flag was already false, so
            // repeated resets can start several threads; each checks the flag again before
            // touching the queues.
            if (result == false) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLockChannelAuth) {
                            if (mChannelAuthSuccess) {
                                return;
                            }
                            MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();

                            if (messagingApi == null) {
                                return;
                            }

                            if (messagingApi.getAllTCPReceiveQueueSize() > 0) {
                                messagingApi.resetAllTCPReceiveTaskQueue();
                            }

                            if (messagingApi.getAllTCPQueueSize() > 0) {
                                messagingApi.resetAllTCPQueue();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void setSocketOption(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
        } catch (SocketException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        try {
            socket.setSoTimeout(BlueTcpNetworkConstant.SOCKET_TIMEOUT_MSEC);
        } catch (SocketException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        try {
            socket.setKeepAlive(true);
        } catch (SocketException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

}
