/*
 * Holds the app-wide TCP proxy state. It is a singleton that builds an SSL-enabled
 * BlueTcpConnectionManager wired to a BlueTcpResponseHandler, plus a set of chat room ids that is
 * cleared on disconnect. The connection manager reports back through the IConnectionEventListener
 * callbacks implemented here. Callers reach it through getInstance, which creates the instance on
 * first use through the holder class, and a shared HandlerThread is started when this class is
 * initialized. stop, stopIfConnected and resetConnection all end the connection through
 * disconnect, and resetConnection then asks the messaging module for a server echo.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import android.os.HandlerThread;
import android.util.Log;

import com.lansabex.common.network.tcp.IConnectionEventListener;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;

import unnamed.ElapsedTimer2;
import unnamed.Logger2;
import unnamed.ModuleManager;

public final class BlueTcpProxyControl implements IConnectionEventListener {

    public static final String TAG = BlueTcpProxyControl.class.getSimpleName();
    private static final String ThreadName = "BlueEventHandlerThread";
    /**
     * Started by the static block at the end of the class; static initializers run in textual
     * order, so this thread already exists when start is called.
     */
    private static HandlerThread mEventHandlerThread = new HandlerThread(ThreadName);

    public BlueTcpConnectionManager mTcpConnectionManager;
    public BlueTcpResponseHandler mTcpResponableHandler;
    public AllowChatroomManager mAllowChatroomManager;

    private BlueTcpProxyControl() {
        final MessageServerAddressMgr.ServerAddressInfo serverAddressInfo = MessageServerAddressMgr.getInstance().getCurrentServer();
        serverAddressInfo.getIP();
        serverAddressInfo.getPort();

        // The response handler is built first because the connection manager takes it, together
        // with this object as its event listener, in its constructor.
        mTcpResponableHandler = new BlueTcpResponseHandler();
        mTcpConnectionManager = new BlueTcpConnectionManager(this, mTcpResponableHandler);
        mTcpConnectionManager.setUseSSL(true);
        mAllowChatroomManager = new AllowChatroomManager();
    }

    public static HandlerThread getEventHandlerThread() {
        return mEventHandlerThread;
    }

    /**
     * Passes on the result of AllowChatroomManager.add; a false result is logged as an
     * already-recorded room before being returned.
     */
    public boolean addAllowchatSuccess(long chatRoomId) {
        boolean result = mAllowChatroomManager.add(chatRoomId);
        if (!result) {
            Logger2.logWarning("ALREADY ALLOW CHAT SUCCESSED:" + chatRoomId, TAG);
        }
        return result;
    }

    public boolean addSubscribeTypingStatus(long chatRoomId) {
        return true;
    }

    public boolean addUnsubscribeTypingStatus(long chatRoomId) {
        return true;
    }

    /**
     * The response handler fills two of the context's parameters, and the chat room id is passed
     * as its decimal string.
     */
    public BlueRespondableTcpContext buildRespondableContext(long chatRoomId) {
        return new BlueRespondableTcpContext(String.valueOf(chatRoomId), this.mTcpConnectionManager, this.mTcpResponableHandler, this.mTcpResponableHandler);
    }

    /**
     * Only CONNECTED counts; every other status returns false.
     */
    public boolean checkConnect() {
        ITcpConnectionManager.ConnectionStatus status = this.mTcpConnectionManager.getConnectionStatus();
        if (status == ITcpConnectionManager.ConnectionStatus.CONNECTED) {
            return true;
        }

        return false;
    }

    public void checkAndRequestSubscribeTypingStatus() {
    }

    public void clearAllowchat() {
        mAllowChatroomManager.clear();
    }

    public void clearSubscribeTypingStatus() {
    }

    public boolean getPMDurationTimeout() {
        return mTcpConnectionManager.mConnectionTimeoutPMDuration;
    }

    public ITcpConnectionManager getTcpConnectionManager() {
        return this.mTcpConnectionManager;
    }

    /**
     * Rooms recorded by addAllowchatSuccess stay until clearAllowchat, which onDisconnected calls,
     * so after a drop this returns false until the room is added again.
     */
    public boolean hasAllowchatSuccess(long chatRoomId) {
        if (!this.mAllowChatroomManager.contains(chatRoomId)) {
            return false;
        }

        return true;
    }

    @Override
    public void onConnected() {
        Logger2.logDebug("tcp proxy. onConnected() requested ... ", "tcp_conn");
        Logger2.logWarning("onConnected()", TAG);
    }

    @Override
    public void onDisconnected() {
        Logger2.logDebug("tcp proxy. onDisconnected() requested ... ", "tcp_conn");
        Logger2.logWarning("onDisconnected()", TAG);
        Logger2.logDebug(" -- tcp proxy. onDisconnected(), clear allow chat ... ", "tcp_conn");
        // No room recorded on the old connection reads as allowed after a reconnect.
        clearAllowchat();
    }

    @Override
    public void onPostConnected() {
        Logger2.logWarning("onPostConnected()", TAG);
    }

    /**
     * Marks channel authentication as failed on the connection manager; returns false only when
     * there is no manager.
     */
    public boolean pushLostConnect() {
        if (this.mTcpConnectionManager == null) {
            return false;
        }

        this.mTcpConnectionManager.setChannelAuthResult(false);
        return true;
    }

    public void release() {
        stop();
    }

    /**
     * Runs on the calling thread: it disconnects, blocks for 2000 ms, then requests a server echo
     * with null and -1 through the messaging module; an interrupt during the sleep is logged and
     * the echo still follows.
     */
    public void resetConnection() {
        Logger2.logDebug("resetConnection()", "tcp_task");
        stop();
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            Logger2.logException(e, TAG);
        }
        ModuleManager.getInstance().getMessagingModule().requestServerEcho(null, -1);
    }

    public void setPMDurationTimeout(boolean isPMDuration) {
        Log.e("MSGTF", "set isPMDuration - " + isPMDuration);
        // Writes the flag straight into the connection manager's field, which getPMDurationTimeout
        // reads back.
        this.mTcpConnectionManager.mConnectionTimeoutPMDuration = isPMDuration;
    }

    public void setReset() {
        Logger2.logDebug("setReset(), this connection needs to reset", TAG);
    }

    public boolean stop() {
        Logger2.logDebug("tcp proxy. stop() requested ... ", "tcp_conn");
        Log.e("MSGTF", "call tcp proxy stop()");
        this.mTcpConnectionManager.disconnect();
        return true;
    }

    /**
     * Does nothing unless the manager exists and reports CONNECTED; then it stops it and logs the
     * status before and after, with the elapsed time in ms.
     */
    public void stopIfConnected() {
        if (this.mTcpConnectionManager == null) {
            return;
        }
        final ITcpConnectionManager.ConnectionStatus connectionStatus = this.mTcpConnectionManager.getConnectionStatus();
        if (connectionStatus == ITcpConnectionManager.ConnectionStatus.CONNECTED) {
            ElapsedTimer2 timer = ElapsedTimer2.create().start();
            Logger2.logWarning("tcpProxyControl, stopIfConnected(), before connectionStatus:" + connectionStatus, TAG);
            stop();
            Logger2.logWarning("tcpProxyControl, stopIfConnected(), after connectionStatus:" + this.mTcpConnectionManager.getConnectionStatus() + ", " + timer.getElapsed() + " ms", TAG);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when BlueTcpProxyControlHolder is first initialized, which
     * happens on the first call here, and JVM class initialization runs that creation once.
     */
    public static BlueTcpProxyControl getInstance() {
        return BlueTcpProxyControlHolder.INSTANCE;
    }
    public static class BlueTcpProxyControlHolder {
        public static final BlueTcpProxyControl INSTANCE = new BlueTcpProxyControl();

        private BlueTcpProxyControlHolder() {
        }
    }

    static {
        mEventHandlerThread.start();
    }

}
