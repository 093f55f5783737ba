/*
 * Manages the TCP connection to the current message server and adds a channel-auth step after the
 * socket connects. connect opens the socket only when not already connected. postConnect then runs
 * a blocking channel-auth request through the messaging module, stores the result, and notifies
 * the listener on success. A false auth result, also set when the connection is lost, starts a
 * background reset of the module's TCP send and receive queues. The port comes from the current
 * server unless a feature flag and an active Wi-Fi connection select a stored Wi-Fi port.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.IConnectionEventListener;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.TcpConnectionManager;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.common.network.tcp.TcpRespondableHandler;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import unnamed.ChatroomService4;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

public class BlueTcpConnectionManager extends TcpConnectionManager<BlueTcpResponseContext, GeneratedMessageLite> {

    public BlueTcpConnectionManager(IConnectionEventListener connEventListener,
                                    TcpRespondableHandler<BlueTcpResponseContext, GeneratedMessageLite> respondableHandler) {
        // The server address is read once here for the base class; getIp and getPort read it again
        // on each call, so they follow later server changes.
        super(MessageServerAddressMgr.getInstance().getCurrentServer().getIP(),
                MessageServerAddressMgr.getInstance().getCurrentServer().getPort(), getTcpConnectionEnvironment(),
                connEventListener, respondableHandler);
        // Field initializers run only after the super constructor returns, so this assignment and
        // the initializer both leave auth false before the object is used.
        mChannelAuthSuccess = false;
    }

    /**
     * Static, so channel-auth attempts are serialized across all manager instances, not just
     * within one.
     */
    public static Object mLockChannelAuthRequest = new Object();

    private boolean mChannelAuthSuccess = false;
    /**
     * Guards mChannelAuthSuccess and is also held by the queue-reset thread while it checks the
     * flag and clears the queues.
     */
    public Object mLockChannelAuth = new Object();

    /**
     * A false result starts a new thread to empty the TCP send and receive queues. The caller does
     * not wait for that to finish. The thread holds mLockChannelAuth and skips the reset if auth has
     * succeeded again in the meantime.
     */
    public void setChannelAuthResult(boolean result) {
        synchronized (mLockChannelAuth) {
            ChatroomService4 messagingService = ModuleManager.getInstance()
                    .getMessagingModule();

            Logger2.logInfo("blue tcp conn mgr. setChannelAuthResult(), " + mChannelAuthSuccess + " -> " + result + (messagingService != null ? ", TQ: " + messagingService.getAllTCPQueueSize() + ", TRQ: " + messagingService.getAllTCPReceiveQueueSize() : ""), TAG);

            mChannelAuthSuccess = result;

            if(mChannelAuthSuccess == false){
                Thread channelAuthFailThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLockChannelAuth) {
                            if (mChannelAuthSuccess) {
                                return;
                            }
                            ChatroomService4 messagingService = ModuleManager.getInstance()
                                    .getMessagingModule();
                            // The receive queue is cleared before the send queue, and each is
                            // reset only when it is non-empty and the module exists.
                            if(messagingService != null && messagingService.getAllTCPReceiveQueueSize() > 0){
                                messagingService.resetAllTCPReceiveTaskQueue();
                            }
                            if(messagingService != null && messagingService.getAllTCPQueueSize() > 0){
                                messagingService.resetAllTCPQueue();
                            }
                        }
                    }
                });
                channelAuthFailThread.start();
            }
        }
    }

    public boolean getChannelAuthResult() {
        synchronized (mLockChannelAuth) {
            Logger2.logDebug("blue tcp conn mgr. getChannelAuthResult(), channelAuthStatus:" + mChannelAuthSuccess, TAG);
            return mChannelAuthSuccess;
        }
    }

    /**
     * Returns true only when the channel-auth response summary reports SUCCESS. A missing
     * messaging module, a null response context or either failure outcome gives false, and an
     * IOException from the request propagates to postConnect.
     */
    private boolean channelAuthSync() throws IOException {
        ChatroomService4 chatService = ModuleManager
                .getInstance().getMessagingModule();
        if (chatService == null) {
            return false;
        }

        BlueTcpResponseContext context = chatService.executeChannelAuth();
        if (context == null) {
            return false;
        }

        BlueTcpResponseContext.ResultSummary responseResult = context.getResultSummary();

        switch(responseResult.getTcpTaskResult()){
            case REQUEST_FAIL: return false;
            case RECEIVE_SERVER_ERROR: return false;
            case SUCCESS: return true;
        }

        return false;
    }

    private static TcpConnectionEnvironment getTcpConnectionEnvironment() {
        return TcpConnectionEnvironment
                .create()
                .setConnectionTimeout(BlueTcpNetworkConstant.CONNECTION_TIMEOUT);
    }

    /**
     * When already CONNECTED no new socket is opened. Any result other than REQUEST_SUCESS from
     * the base connect is passed through unchanged.
     */
    @Override
    public TcpRequestResult connect() {
        TcpRequestResult result;
        if (getConnectionStatus() != ITcpConnectionManager.ConnectionStatus.CONNECTED) {
            result = super.connect();
            if (result != TcpRequestResult.REQUEST_SUCESS) {
                return result;
            }
        }
        return TcpRequestResult.REQUEST_SUCESS;
    }

    @Override
    public String getIp() {
        return MessageServerAddressMgr.getInstance().getCurrentServer().getIP();
    }

    @Override
    public int getPort() {
        // Example trace with Wi-Fi and the flag on: if the cached WIFI_PORT is -1 and the check
        // also gives -1, then -1 is stored, so the next call checks again. The fallback preference
        // is then read, and if it holds 0, no override applies and the server port is returned.
        int port = MessageServerAddressMgr.getInstance().getCurrentServer().getPort();

        if(FeatureFlag3.WIFI_80_PORT_FEATURE.getEnabled() && DeviceUtils.isWifiConnected()){
            // The cast unboxes the preference, so the stored value must be a non-null Integer.
            int resultPort = (Integer) PolicyManager.getInstance().get(PreferenceKey.WIFI_PORT);

            if(resultPort == -1){
                resultPort = SppWifiHelper.checkSPPWifiStatusResult();

                PolicyManager.getInstance().putValue(PreferenceKey.WIFI_PORT, resultPort);
                if(resultPort == -1){
                    resultPort = (Integer) PolicyManager.getInstance().get(PreferenceKey.SERVER_MESSAGE_WIFI_PORT1);
                }
            }

            Logger2.logDebug("getPort(), result port:" + resultPort + ", normal port:" + port, TAG);

            // Only a positive port overrides the server port; zero or negative values keep the
            // server's port.
            if(resultPort > 0){
                port = resultPort;
            }
        }

        return port;
    }

    @Override
    public boolean isPostConnected() {
        return getChannelAuthResult();
    }

    @Override
    public void onLostConnection() {
        Logger2.logInfo("blue tcp conn mgr. onLostConnection() requested ... ", TAG);
        // Auth is cleared before the base class handles the loss, so queue reset begins and a
        // later postConnect runs auth again.
        setChannelAuthResult(false);
        super.onLostConnection();
    }

    @Override
    public TcpRequestResult postConnect() {
        synchronized (mLockChannelAuthRequest) {

            // A second caller that waited on the lock returns at once if the first caller already
            // authenticated.
            if (getChannelAuthResult()) {
                return TcpRequestResult.REQUEST_SUCESS;
            }

            boolean channelAuthResult = false;

            try {
                ((Long) PolicyManager.getInstance().get(PreferenceKey.CHAT_LIST_INFO_LAST_UPDATE_TIME)).longValue();
                channelAuthResult = channelAuthSync();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                return TcpRequestResult.REQUEST_ERROR_TCP_CHANNEL_AUTH;
            }

            // Stored on both outcomes; storing false starts the background queue reset.
            setChannelAuthResult(channelAuthResult);

            if (channelAuthResult) {
                // The listener hears only of success; a failed auth returns an error code with no
                // callback.
                if (mConnectionEventListener != null) {
                    mConnectionEventListener.onPostConnected();
                }
                return TcpRequestResult.REQUEST_SUCESS;
            } else {
                return TcpRequestResult.REQUEST_ERROR_TCP_CHANNEL_AUTH;
            }
        }
    }

    @Override
    public void setSocketOption(Socket socket) {
        // Each option is set in its own try block, so a failure on one still lets the later ones
        // apply, and failures are logged only when debug logging is on.
        try {
            socket.setTcpNoDelay(true);
        } catch (SocketException e) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logException(e, TAG);
            }
        }
        try {
            // Reads block for at most 300 seconds before the socket throws a timeout.
            socket.setSoTimeout(BlueTcpNetworkConstant.SOCKET_TIMEOUT_MSEC);
        } catch (SocketException e) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logException(e, TAG);
            }
        }
        try {
            socket.setKeepAlive(true);
        } catch (SocketException e) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logException(e, TAG);
            }
        }
    }

}
