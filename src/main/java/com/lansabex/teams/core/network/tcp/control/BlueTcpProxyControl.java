/*
 * Holds the single app-wide TCP control object, which builds a response handler and a connection
 * manager, turns on SSL for the manager and listens to that manager's connection events.
 * Disconnect events clear the record of rooms that got an allow-chat success. Post-connect events
 * ask the typing-status manager to send its subscription requests to the server. Callers get
 * request contexts bound to the same manager and handler through buildRespondableContext, and can
 * stop the connection, reset it or mark it as lost. A static handler thread is created and started
 * when the class is loaded, before any instance exists.
 */
package com.lansabex.teams.core.network.tcp.control;

import android.os.HandlerThread;
import android.util.Log;

import com.lansabex.common.network.tcp.IConnectionEventListener;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.TcpConnectionManager;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;

import unnamed.ElapsedTimer2;
import unnamed.ModuleRegistry;
import unnamed.Logger2;

/**
 * BlueTcpProxyControl 는 TCP 서버와의 연결 및 통신 제어를 담당합니다.
 */
public final class BlueTcpProxyControl implements IConnectionEventListener {
    public static final String TAG = "Teams / " + BlueTcpProxyControl.class.getSimpleName();

    /**
     * Both are created once in the constructor, and the handler is shared: it goes into the
     * manager and into every context made by buildRespondableContext.
     */
    public BlueTcpConnectionManager mTcpConnectionManager;
    public BlueTcpResponseHandler mTcpResponableHandler;

    public AllowChatroomManager mAllowChatroomManager;
    public TypingStatusSubscribeManager mTypingStatusManager   ;

    private static final String ThreadName = "BlueEventHandlerThread";
    /**
     * Started in the static initializer below, so getEventHandlerThread returns an already running
     * thread.
     */
    private static HandlerThread mEventHandlerThread = new HandlerThread(ThreadName);

    public static HandlerThread getEventHandlerThread(){
        return mEventHandlerThread;
    }

    /**
     * 이 메소드를 통해서 이 클래스의 단 하나의 인스턴스를 얻을 수 있습니다.
     * @return 이 클래스의 LifeCycle 스코프를 가진 인스턴스
     */
    public static BlueTcpProxyControl getInstance() {
        // Holder idiom: the JVM loads BlueTcpProxyControlHolder once and thread-safely on first
        // use, so the private constructor runs on the first getInstance call and never again.
        return BlueTcpProxyControlHolder.INSTANCE;
    }

    public boolean addAllowchatSuccess(long roomId){
        // A false result from add is treated as a repeat success for this room, so it is logged as
        // a warning and then returned to the caller.
        boolean result = mAllowChatroomManager.add(roomId);
        if(result == false){
            Logger2.logWarning("ALREADY ALLOW CHAT SUCCESSED:" + roomId, TAG);
        }
        return result;
    }

    public boolean addSubscribeTypingStatus(long roomId){
        // Always returns true whatever addRequestSubscribe does; the request is sent later, when
        // checkAndRequestToServer runs from onPostConnected or
        // checkAndRequestSubscribeTypingStatus.
        mTypingStatusManager.addRequestSubscribe(roomId);
        return true;
    }

    public boolean addUnsubscribeTypingStatus(long roomId){
        return true;
    }

    public BlueRespondableTcpContext buildRespondableContext(long requestId){

        // The request id becomes the context's string key, which matches how the handler's Notify
        // is keyed by String.valueOf of a reply's request id; the same handler object fills both
        // handler parameters.
        return new BlueRespondableTcpContext(String.valueOf(requestId), mTcpConnectionManager, mTcpResponableHandler, mTcpResponableHandler);
    }

    public void checkAndRequestSubscribeTypingStatus(){
        mTypingStatusManager.checkAndRequestToServer();
    }

    /**
     * TCP 연결 상태를 확인하는 메소드 입니다. (연결이 되었는지 알려줍니다.)
     * @return True: 연결됨, False: 연결안됨 (끊김)
     */
    public boolean checkConnect() {
        // Every status other than CONNECTED, including any in-between state, counts as not
        // connected.
        return mTcpConnectionManager.getConnectionStatus() == ITcpConnectionManager.ConnectionStatus.CONNECTED;
    }

    public void clearAllowchat(){
        mAllowChatroomManager.clear();
    }

    public void clearSubscribeTypingStatus(){

    }

    public boolean getPMDurationTimeout(){
        return mTcpConnectionManager.mConnectionTimeoutPMDuration;
    }

    /**
     * Connection Manager 를 리턴해주는 메소드 입니다.
     * @return TCP Connection Manager
     */
    public ITcpConnectionManager getTcpConnectionManager() {
        return mTcpConnectionManager;
    }

    public boolean hasAllowchatSuccess(long roomId){
        return mAllowChatroomManager.contains(roomId);
    }

    @Override
    public void onConnected() {
        Logger2.logDebug("tcp proxy. onConnected() requested ... ", "Teams / tcp_conn");
        Logger2.logWarning("onConnected()", TAG);
    }

    @Override
    public void onDisconnected() {
        Logger2.logDebug("tcp proxy. onDisconnected() requested ... ", "Teams / tcp_conn");

        Logger2.logWarning("onDisconnected()", TAG);
        Logger2.logDebug(" -- tcp proxy. onDisconnected(), clear allow chat ... ", "Teams / tcp_conn");
        // Runs on every disconnect, so hasAllowchatSuccess returns false for every room until add
        // is called again after the next connection.
        clearAllowchat();
    }

    @Override
    public void onPostConnected() {
        Logger2.logWarning("onPostConnected()", TAG);
        // Runs for each new connection, so the typing-status manager can send its requests again
        // after every reconnect.
        mTypingStatusManager.checkAndRequestToServer();
    }

    public boolean pushLostConnect() {
        // Returns false only when no manager exists. Otherwise it only marks the channel as not
        // authenticated and does not close the socket.
        if(mTcpConnectionManager == null){
            return false;
        }

        mTcpConnectionManager.setChannelAuthResult(false); // 인증 실패 false 만 해주고,  메시지 보내지 않는다.
        return true;
    }

    public void release() {
        stop();
    }

    public void resetConnection() {
        Logger2.logDebug("resetConnection()", "Teams / tcp_task");
        // Disconnects first, then blocks the calling thread for two seconds before asking for a
        // server echo with a null argument and -1. An interrupt ends the wait early and is logged,
        // and the echo is still requested.
        stop();

        try {
            Thread.sleep(2000); // 2초간 대기한 뒤 서버 에코를 요청한다.
        } catch(InterruptedException ire) {
            Logger2.logException(ire, TAG);
        }
        ModuleRegistry.getInstance().getMessagingModule().requestServerEcho(null, -1);
    }

    public void setPMDurationTimeout(boolean isPMDuration){
        Log.e("MSGTF", "set isPMDuration - " + isPMDuration) ;
        mTcpConnectionManager.mConnectionTimeoutPMDuration = isPMDuration ;
    }


    public void setReset() {
        Logger2.logDebug("setReset(), this connection needs to reset", TAG);
    }

    /**
     * TCP 연결을 종료하는 메소드 입니다.
     * @return 항상 True
     */
    public boolean stop() {
        Logger2.logDebug("tcp proxy. stop() requested ... ", "Teams / tcp_conn");
        Log.e("MSGTF", "call teams tcp proxy stop()") ;
        // stop returns true whatever disconnect does, so its result carries no information.
        mTcpConnectionManager.disconnect();
        return true;
    }

    public void stopIfConnected() {
        if(mTcpConnectionManager == null) {
            return;
        }

        ITcpConnectionManager.ConnectionStatus status = mTcpConnectionManager.getConnectionStatus();
        // Only a CONNECTED manager is stopped, so calls in any other state return without logging.
        if(status != ITcpConnectionManager.ConnectionStatus.CONNECTED) {
            return;
        }

        // Times the stop call, so the second log line shows the status after disconnect and how
        // many milliseconds it took.
        ElapsedTimer2 timer = ElapsedTimer2.create().start();
        String preLog = "tcpProxyControl, stopIfConnected(), before connectionStatus:" + status;
        Logger2.logWarning(preLog, TAG);
        this.stop();

        String postLog = "tcpProxyControl, stopIfConnected(), after connectionStatus:" + mTcpConnectionManager.getConnectionStatus() + ", " + timer.getElapsed() + " ms";
        Logger2.logWarning(postLog, TAG);
    }

    static {
        // Runs once at class load, after the field above is initialized, so the thread starts even
        // if getInstance is never called.
        mEventHandlerThread.start();
    }

    public static class BlueTcpProxyControlHolder {
        public static final BlueTcpProxyControl INSTANCE = new BlueTcpProxyControl();

        private BlueTcpProxyControlHolder() {}
    }

    /**
     * TCP 설정을 초기화하고 연결을 시도하지 않는 BlueTcpProxyControl 의 생성자입니다.
     */
    private BlueTcpProxyControl() {
        MessageServerAddressMgr msgServerAddrMgr = MessageServerAddressMgr.getInstance();
        // A null from getCurrentServer would throw here, inside the holder's static
        // initialization, and the singleton would then fail to be created.
        MessageServerAddressMgr.ServerAddressInfo currAddrInfo = msgServerAddrMgr.getCurrentServer();

        String currAddr = currAddrInfo.getIP();
        int currPort = currAddrInfo.getPort();

        mTcpResponableHandler = new BlueTcpResponseHandler();
       // Passes this instance as the manager's connection event listener, which ties onConnected,
       // onDisconnected and onPostConnected to this manager.
       mTcpConnectionManager = new BlueTcpConnectionManager(this, mTcpResponableHandler);
       // SSL is set before any connect; the constructor itself never connects.
       mTcpConnectionManager.setUseSSL(true);

       mAllowChatroomManager = new AllowChatroomManager();
       mTypingStatusManager  = new TypingStatusSubscribeManager();
    }
}
