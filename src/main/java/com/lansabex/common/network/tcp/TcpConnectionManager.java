/*
 * Keeps one client TCP or TLS socket to a configured host and port, tracks its lifecycle in a
 * status field with its own lock, and runs a listener thread that passes this manager to a
 * response handler once connected. connect() and disconnect() serialize on the instance monitor.
 * connect() first waits out a previous disconnection and its listener thread, then opens the
 * socket, marks CONNECTED, starts the listener and notifies the event listener. onLostConnection()
 * and disconnect() both move through DISCONNECTING, close streams and socket in releaseResource(),
 * call onDisconnected() and end at DISCONNECTED. Streams are handed out only while
 * getConnectionStatus() reports CONNECTED, which also requires a non-null, connected socket.
 */
package com.lansabex.common.network.tcp;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

import unnamed.DeviceUtils;
import unnamed.ElapsedTimer2;

import static unnamed.LoggerHolder.logger;

/**
 * ResType and ServerResType are not used here directly; they only pass through to the respondable
 * handler that reads from this connection.
 */
public class TcpConnectionManager <ResType extends TcpResponseContext, ServerResType> implements ITcpConnectionManager {

    /**
     * Milliseconds (20 s). It bounds each listener-thread join in connect() and disconnect(), and
     * how long connect() polls while the status stays DISCONNECTING.
     */
    public static final int WAITING_LISTENER_THREAD_EXIT_TIMEOUT = 20 * 1000;

    /**
     * Compared case-insensitively with the configured host in connect(). On a match the host part
     * alone is used, so the "host:port" form is never passed to name resolution.
     */
    public static final String MSG_DEV_ADDRESS = "203.0.113.12:5223";

    /**
     * Configured target. It is read only inside connect(), so changing it while connected affects
     * the next connect, not the open socket.
     */
    private String mHost;
    private int mPort;
    /**
     * Non-null from a connect attempt until releaseResource() closes it and sets it to null in its
     * finally block.
     */
    private Socket mSocket;
    private boolean mUseSSL;
    /**
     * Guarded by mLockConnected. Read it through getConnectionStatus(), which can report
     * DISCONNECTED while this field still holds CONNECTED.
     */
    private ConnectionStatus mConnectionStatus;
    /**
     * Its Handle() method runs on the listener thread. When it is null, no listener thread is
     * started.
     */
    private TcpRespondableHandler<ResType, ServerResType> mTcpRespondableHanler;
    public IConnectionEventListener mConnectionEventListener;

    /**
     * One static verifier shared by every instance. After the TLS handshake it checks the server
     * certificate against the host actually dialled.
     */
    private static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    /**
     * The listener thread sets this back to null when it finishes, so readers copy it into a local
     * before using it.
     */
    private Thread mSocketListenerThread = null;

    public final String TAG = getClass().getSimpleName() + ", tcp_conn";
    /**
     * Guards only the status field. Because it is separate from the instance monitor, status can
     * be read and written while connect() or disconnect() hold the monitor.
     */
    private final Object mLockConnected = new Object();
    /**
     * Serializes releaseResource(). onLostConnection() runs it without the instance monitor, so
     * this lock is what keeps two closes from interleaving.
     */
    public Object mLockReleaseResource = new Object();

    /**
     * Connect timeouts in milliseconds. When mConnectionTimeoutPMDuration is true, 3 000 ms
     * replaces 30 000 ms for both the TLS factory and the plain Socket.connect.
     */
    public static final int NORMAL_TIMEOUT = 30*1000;
    public static final int PM_DURATION_TIMEOUT = 3*1000;
    public boolean mConnectionTimeoutPMDuration = false;
    /**
     * Host and port used by the most recent connect attempt. They can differ from mHost when the
     * development address is rewritten.
     */
    private String mSocketUseHost;
    private int socketUsePort;
    private TcpConnectionEnvironment mTcpConnectionEnvironment;

    /**
     * Protocol names in the form that SSLSocket.setEnabledProtocols expects.
     */
    public static final String TLSv1_1 = "TLSv1.1";
    public static final String TLSv1_2 = "TLSv1.2";
    public static final String TLSv1_3 = "TLSv1.3";

    /**
     * Passes no event listener, so the callbacks in connect() and disconnect() are skipped unless
     * mConnectionEventListener is assigned later.
     */
    public TcpConnectionManager(String host, int port, TcpConnectionEnvironment tcpConnectionEnvironment, TcpRespondableHandler<ResType, ServerResType> tcpRespondableHandler) {
        this(host, port, tcpConnectionEnvironment, (IConnectionEventListener) null, tcpRespondableHandler);
    }

    @Override
    public String getIp() {
        return mHost;
    }

    /**
     * Changes only the configuration. An already open socket keeps its original peer.
     */
    public void setHost(String host, int port) {
        this.mHost = host;
        this.mPort = port;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    /**
     * Writes the raw status under the status lock and logs the old-to-new transition. It does not
     * check whether the transition is legal.
     */
    public void setConnected(ITcpConnectionManager.ConnectionStatus connectionStatus) {
        synchronized (mLockConnected) {
            logger.info(TAG, "setConnected(), " + mConnectionStatus + " -> " + connectionStatus);
            mConnectionStatus = connectionStatus;
        }
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    @Override
    public void resetConnection() {
    }

    @Override
    public void setUseSSL(boolean b) {
        this.mUseSSL = b;
    }

    @Override
    public boolean isPostConnected() {
        return true;
    }

    @Override
    public void onLostConnection() {
        ITcpConnectionManager.ConnectionStatus connectionStatus = getConnectionStatus();
        logger.debug(TAG, "onLostConnection() occured ... current status : " + connectionStatus);

        // DISCONNECTING or DISCONNECTED means a teardown is under way or finished, so a loss
        // reported during disconnect() does not notify the listener twice.
        switch (connectionStatus) {
        case DISCONNECTING:
        case DISCONNECTED:
            // do nothing
            return;

        case CONNECTED:
            break;

        // CONNECTING, or any other value, is logged and still torn down below.
        default:
            // abnormal status
            logger.debug(TAG, " -- onLostConnection(), abnormal status ... ");
            break;
        }

        // DISCONNECTING comes first so that concurrent stream requests fail and connect() keeps
        // polling. DISCONNECTED is set last, after the listener has been told.
        setConnected(ConnectionStatus.DISCONNECTING);
        releaseResource();
        if (mConnectionEventListener != null) {
            logger.debug(TAG, " -- onLostConnection(), call onDisconnected() for event listener ");
            mConnectionEventListener.onDisconnected();
        }
        setConnected(ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void disconnect() {
        ElapsedTimer2 elapsedTimer2 = ElapsedTimer2.create().start();
        logger.debug(TAG, "disconnect() ... (wait) ");
        synchronized (this) {

            logger.debug(TAG, " -- disconnect() ... (enter), " + elapsedTimer2.getElapsed());
            ITcpConnectionManager.ConnectionStatus connectionStatus = getConnectionStatus();

            logger.debug(TAG, " -- disconnect(), current connectionStatus:" + connectionStatus + ", current elapsed:" + elapsedTimer2.getElapsed());

            // Only DISCONNECTED returns early. CONNECTING and DISCONNECTING are torn down again,
            // and releaseResource() tolerates a socket that is already null.
            if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                logger.debug(TAG, " -- disconnect(), already disconnected. ");
                return;
            }

            setConnected(ConnectionStatus.DISCONNECTING);

            // The socket is closed before joining. On a standard java.net socket, a listener
            // blocked in a read then gets a SocketException instead of waiting forever.
            releaseResource();

            // wait for listener thread
            boolean isAliveSocketListenerThread = false;
            Thread.State threadState = null;
            // Copied into a local because the listener thread can clear the field at any moment.
            Thread l = mSocketListenerThread;
            if (l != null) {
                isAliveSocketListenerThread = l.isAlive();
                threadState = l.getState();
            }

            logger.debug(TAG, " -- disconnect(), #1 elapsed time:" + elapsedTimer2.getElapsed() + ", current connectionStatus:" + getConnectionStatus() + ", listener thread state:" + threadState + ", isAlive:" + isAliveSocketListenerThread);

            if (isAliveSocketListenerThread) {
                if (l != null) {
                    try {
                        logger.debug(TAG, " -- disconnect(), waiting for listener thread exit ... ");
                        // join returns after 20 s even if the thread is still alive. After an
                        // interrupt the flag is restored and teardown continues instead of
                        // aborting.
                        l.join(WAITING_LISTENER_THREAD_EXIT_TIMEOUT);
                    } catch (InterruptedException e) {
                        logger.error(TAG, e.getMessage(), e);
                        // With the interrupt flag set again, the Thread.sleep further down throws
                        // at once if it is reached, so no 2 s pause happens.
                        Thread.currentThread().interrupt();
                    }
                }

                boolean isAlive = false;
                threadState = null;
                l = mSocketListenerThread;
                if (l != null) {
                    isAlive = l.isAlive();
                    threadState = l.getState();
                }

                logger.debug(TAG, " -- disconnect(), #2 elapsed time:" + elapsedTimer2.getElapsed() + ", current connectionStatus:" + getConnectionStatus() + ", listener thread state:" + threadState + ", isAlive:" + isAlive);

                // A thread that outlives the join is interrupted and given 2 s. Whatever happens,
                // it is only logged, and the status still ends at DISCONNECTED.
                if (isAlive) {
                    if (l != null) {
                        logger.debug(TAG, " -- disconnect(), request interrupt ... ");
                        l.interrupt();

                        // wait for thread ending
                        try {
                            Thread.sleep(2*1000);
                        } catch (InterruptedException e) {
                            logger.error(TAG, e.getMessage(), e);
                            Thread.currentThread().interrupt();
                        }
                    }

                    threadState = null;
                    isAliveSocketListenerThread = false;
                    l = mSocketListenerThread;
                    if (l != null) {
                        isAliveSocketListenerThread = l.isAlive();
                        threadState = l.getState();
                    }

                    logger.debug(TAG, " -- disconnect(), #3 elapsed time:" + elapsedTimer2.getElapsed() + ", current connectionStatus:" + getConnectionStatus() + ", listener thread state:" + threadState + ", isAlive:" + isAliveSocketListenerThread);
                }
            }

            logger.debug(TAG, " -- disconnect() ... (unlock), " + elapsedTimer2.getElapsed());
        }

        // Called after the monitor is released. Because DISCONNECTED is set only after
        // onDisconnected() returns, a connect() on another thread meanwhile keeps seeing
        // DISCONNECTING and polling.
        if (mConnectionEventListener != null) {
            logger.debug(TAG, " -- disconnect(), call onDisconnected() for event listener ");
            mConnectionEventListener.onDisconnected();
        }

        setConnected(ConnectionStatus.DISCONNECTED);
        logger.debug(TAG, " -- disconnect(), connection status has been DISCONNECTED");
    }

    @Override
    public TcpRequestResult connect(String host, int port) {
        setHost(host, port);
        return connect();
    }

    @Override
    public TcpRequestResult postConnect() {
        if (mConnectionEventListener != null) {
            mConnectionEventListener.onPostConnected();
        }
        return TcpRequestResult.REQUEST_SUCESS;
    }

    /**
     * Returns false when no handler exists. Otherwise it starts a new thread whose name is the
     * handler's name plus "_" plus the current millisecond time, for example "name_12345".
     */
    private boolean startRespondableHandlerThread() {
        logger.debug(TAG, "startRespondableHandlerThread() requested ... ");

        if (mTcpRespondableHanler == null) {
            logger.info(TAG, "startRespondableHandlerThread(), aborted. respondable handler has not been created");
            return false;
        }
        // Clears the handler's shutdown flag before the new thread runs, so a handler stopped by
        // an earlier connection can run again.
        mTcpRespondableHanler.setShutdown(false);

        final TcpConnectionManager connectionManager = this;
        final String threadName = mTcpRespondableHanler.getThreadName() + "_" + System.currentTimeMillis();
        mSocketListenerThread = new Thread(
            new Runnable() {

                @Override
                public void run() {
                    logger.info(TAG, " -- startRespondableHandlerThread(), running - start (" + threadName + ", id:" + mSocketListenerThread.getId() + ")");
                    mTcpRespondableHanler.Handle(connectionManager);
                    logger.info(TAG, " -- startRespondableHandlerThread(), running - end (" + threadName + ", id:" + mSocketListenerThread.getId() + ")");
                    // Clearing the field is how connect() and disconnect() later learn that the
                    // listener has finished.
                    mSocketListenerThread = null;
                }

            }
            , threadName
        );
        mSocketListenerThread.start();

        logger.debug(TAG, " -- startRespondableHandlerThread(), start thread: " + threadName + ", id:" + mSocketListenerThread.getId());
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream is = null;

        ConnectionStatus connectionStatus = getConnectionStatus();
        if (connectionStatus != ConnectionStatus.CONNECTED) {
            throw new IOException("Connection is not connected yet. " + connectionStatus);
        }

        if (mSocket == null) {
            logger.debug(TAG, "getInputStream(), socket is null");
            return null;
        }
        if (mSocket != null) {
            try {
                is = mSocket.getInputStream();
            } catch (IOException e) {
                logger.error(TAG, e.getMessage(), e);
                throw e;
            }
        }

        return is;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        ElapsedTimer2.create().start();
        synchronized (this) {
            ConnectionStatus connectionStatus = getConnectionStatus();
            if (connectionStatus != ConnectionStatus.CONNECTED) {
                throw new IOException("Connection is not connected yet. " + connectionStatus);
            }

            if (mSocket == null) {
                logger.debug(TAG, "getOutputStream(), socket is null");
                return null;
            }

            return mSocket.getOutputStream();
        }
    }

    /**
     * Runs on a plain socket before it connects, never on TLS sockets. Being public and non-final,
     * it can be overridden to set socket options.
     */
    public void setSocketOption(Socket socket) {

    }

    @Override
    public TcpRequestResult connect() {
        ElapsedTimer2 elapsedTimer2 = ElapsedTimer2.create().start();
        logger.debug(TAG, "connect() ... (wait) ");
        synchronized (this) {
            boolean isAliveSocketListenerThread = false;
            Thread l;
            Thread.State threadState;

            logger.debug(TAG, " -- connect() ... (entered), " + elapsedTimer2.getElapsed());

            while (true) {
                threadState = null;
                isAliveSocketListenerThread = false;
                if (mSocketListenerThread != null) {
                    l = mSocketListenerThread;
                    isAliveSocketListenerThread = l.isAlive();
                    threadState = l.getState();
                }

                ITcpConnectionManager.ConnectionStatus connectionStatus = getConnectionStatus();
                long elapsed = elapsedTimer2.getElapsed();
                logger.debug(TAG, " -- connect(), elapsed time:" + elapsed + ", current connectionStatus:" + connectionStatus + ", listener thread state:" + threadState + ", isAlive:" + isAliveSocketListenerThread);

                // CONNECTED returns success without a new socket, listener thread or onConnected()
                // call. CONNECTING is treated as abnormal and is not waited for.
                switch (connectionStatus) {
                case CONNECTED:
                    logger.debug(TAG, " -- connect(), already connected");
                    return TcpRequestResult.REQUEST_SUCESS;

                case CONNECTING:
                    logger.debug(TAG, " -- connect(), abnormal status .. ");
                    return TcpRequestResult.REQUEST_EXCEPTION_OCCURED;

                // DISCONNECTING can be seen here from onLostConnection() or from the tail of
                // disconnect() after it releases the monitor. It is polled every 500 ms, and once
                // more than 20 000 ms have passed the loop proceeds anyway.
                case DISCONNECTING:
                    if (elapsed > WAITING_LISTENER_THREAD_EXIT_TIMEOUT) {
                        logger.debug(TAG, " -- connect(), previous connection is disconnecting but waiting timeout .. " + elapsed);
                    } else {
                        logger.debug(TAG, " -- connect(), previous connection is disconnecting .. ");
                        try {
                            Thread.sleep(500);
                            continue;
                        } catch (InterruptedException e) {
                            logger.error(TAG, e.getMessage(), e);
                            return TcpRequestResult.REQUEST_INTERRUPTED;
                        }
                    }
                    break;

                case DISCONNECTED:
                    break;
                }

                l = mSocketListenerThread;
                if (l != null) {
                    isAliveSocketListenerThread = l.isAlive();
                    threadState = l.getState();
                } else {
                    threadState = null;
                    isAliveSocketListenerThread = false;
                }
                logger.debug(TAG, " -- connect(), #1 current running thread for listening:" + l + ", state:" + threadState + ", isAlive:" + isAliveSocketListenerThread);

                // An old listener still alive would share state with the new connection. It is
                // joined once, and if it survives the join the attempt fails without touching the
                // socket.
                if (isAliveSocketListenerThread) {
                    logger.debug(TAG, " -- connect(), wait for thread exit ... ");
                    // 이전 listener thread 종료를 기다림
                    if (l != null) {
                        try {
                            l.join(WAITING_LISTENER_THREAD_EXIT_TIMEOUT);
                        } catch (InterruptedException e) {
                            logger.error(TAG, e.getMessage(), e);
                            return TcpRequestResult.REQUEST_INTERRUPTED;
                        }
                    }

                    // 대기 후에도 기존 listener thread 가 죽지 않았다면 exception 처리
                    l = mSocketListenerThread;
                    if (l != null) {
                        isAliveSocketListenerThread = l.isAlive();
                        threadState = l.getState();
                    } else {
                        isAliveSocketListenerThread = false;
                        threadState = null;
                    }
                    logger.debug(TAG, " -- connect(), #2 current running thread for listening:" + l + ", state:" + threadState + ", isAlive:" + isAliveSocketListenerThread);

                    if (isAliveSocketListenerThread) {
                        // 기존 listener thread 가 죽지않았다면 중복 연결 상황임
                        // 해당 socket 설정 작업 진행을 skip 함
                        logger.debug(TAG, " -- connect(), abnormal status .. ");
                        return TcpRequestResult.REQUEST_EXCEPTION_OCCURED;
                    }
                }

                break;
            }

            logger.debug(TAG, " -- connect(), ready to connect() working ... ");

            // CONNECTING is set before any checks. Every failure path below resets the status to
            // DISCONNECTED before returning.
            setConnected(ConnectionStatus.CONNECTING);

            if (DeviceUtils.isNetworkAvailable() == false) {
                setConnected(ConnectionStatus.DISCONNECTED);
                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_NETWORK_IS_NOT_AVAILABLE;
            }

            try {
                mSocketUseHost = getIp();
                // the development address is configured with its port; use the bare host
                if (mSocketUseHost.equalsIgnoreCase(MSG_DEV_ADDRESS)) {
                    mSocketUseHost = "203.0.113.12";
                }

                socketUsePort = getPort();

                // Resolution happens before the host and port check. An unresolvable name
                // therefore ends in the UnknownHostException catch, and a port of 0 reaches the
                // check and fails with HAS_NO_VALID_ADDRESS.
                InetAddress ipAddr = InetAddress.getByName(mSocketUseHost);
                InetSocketAddress serverAddr = new InetSocketAddress(ipAddr, socketUsePort);

                if (TextUtils.isEmpty(mSocketUseHost) == false && socketUsePort > 0) {
                    if (mUseSSL) {
                        // The value passed to getDefault is the handshake timeout in milliseconds.
                        // createSocket(InetAddress, int) then connects at once, without
                        // Socket.connect's timeout argument.
                        SSLCertificateSocketFactory sslFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                                .getDefault(mConnectionTimeoutPMDuration ? PM_DURATION_TIMEOUT : NORMAL_TIMEOUT);

                        SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket(ipAddr, socketUsePort);

                        // TLS 1.3 is enabled only if the socket lists it, because enabling an
                        // unsupported name makes setEnabledProtocols throw. For example, a socket
                        // supporting TLSv1, TLSv1.1 and TLSv1.2 gets {TLSv1.1, TLSv1.2}; TLSv1 is
                        // never enabled.
                        boolean useTLS13 = false;
                        for (String protocolName: sslSocket.getSupportedProtocols()) {
                            if (protocolName.equals(TLSv1_3)) {
                                useTLS13 = true;
                                break;
                            }
                        }


                        if (useTLS13) {
                            sslSocket.setEnabledProtocols(new String[]{TLSv1_1, TLSv1_2, TLSv1_3});
                        } else {
                            sslSocket.setEnabledProtocols(new String[]{TLSv1_1, TLSv1_2});
                        }

                        // The SNI host name must be set before getSession(), which triggers the
                        // handshake. On older platforms it is set by reflection, and a failure
                        // there closes the socket and reports the unknown-host result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            sslFactory.setHostname(sslSocket, mSocketUseHost);
                        } else {
                            try {
                                sslSocket.getClass().getMethod("setHostname", String.class).invoke(sslSocket, mSocketUseHost);
                            } catch (Exception tlse) {
                                sslSocket.close();
                                setConnected(ConnectionStatus.DISCONNECTED);
                                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION;
                            }
                        }
                        // the server certificate has to match the host name
                        SSLSession sslSession = sslSocket.getSession();
                        // getSession() does not throw when the handshake fails; it returns an
                        // invalid session, which the verifier rejects, so that case ends in the
                        // same close-and-fail branch.
                        if (hostnameVerifier.verify(mSocketUseHost, sslSession)) {
                            // mSocket is assigned only after verification passes.
                            mSocket = sslSocket;
                        } else {
                            sslSocket.close();
                            setConnected(ConnectionStatus.DISCONNECTED);
                            return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION;
                        }
                    } else {
                        mSocket = new Socket();

                        setSocketOption(mSocket);

                        mTcpConnectionEnvironment.getConnectionTimeout();
                        // With the present constants the timeout is always 3 000 or 30 000 ms.
                        int timeout = mConnectionTimeoutPMDuration ? PM_DURATION_TIMEOUT : NORMAL_TIMEOUT;
                        logger.debug(TAG, " -- connecting to " + getSocketUseIp() + ":" + getSocketUsePort()+ " with timeout:" + timeout + " ...");
                        if (timeout > 0) {
                            mSocket.connect(serverAddr, timeout);
                        } else {
                            mSocket.connect(serverAddr);
                        }
                    }
                } else {
                    // Reached for an empty host or a port of 0.
                    setConnected(ConnectionStatus.DISCONNECTED);
                    Log.e("MSGTF", "SI:" + mSocketUseHost + ",SP: " + socketUsePort);
                    return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_HAS_NO_VALID_ADDRESS;
                }
            } catch (UnknownHostException e) {
                logger.error(TAG, e.getMessage(), e);
                setConnected(ConnectionStatus.DISCONNECTED);
                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION;
            } catch (SocketTimeoutException e) {
                logger.error(TAG, e.getMessage(), e);
                setConnected(ConnectionStatus.DISCONNECTED);
                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_TIMEOUT_EXCEPTION;
            } catch (ConnectException e) {
                logger.error(TAG, e.getMessage(), e);
                setConnected(ConnectionStatus.DISCONNECTED);
                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_NET_UNREACHABLE_EXCEPTION;
            } catch (IOException e) {
                logger.error(TAG, e.getMessage(), e);
                setConnected(ConnectionStatus.DISCONNECTED);
                return TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_IO_EXCEPTION;
            }
            // Status becomes CONNECTED before the handler thread starts, so the handler's calls to
            // getInputStream() pass the status check.
            setConnected(ConnectionStatus.CONNECTED);
            logger.info(TAG, " -- connect(), socket CONNECTED. ");

            startRespondableHandlerThread();

            logger.debug(TAG, " -- connect() ... (unlock), " + elapsedTimer2.getElapsed());
        }
        // Notified outside the monitor, and only when this call opened a new socket.
        if (mConnectionEventListener != null) {
            mConnectionEventListener.onConnected();
        }
        return TcpRequestResult.REQUEST_SUCESS;
    }

    /**
     * Each close sits in its own try block so that one failure does not skip the rest. On a
     * standard Socket, closing the input stream already closes the socket, so fetching the output
     * stream then throws; that exception is logged and the socket close still runs.
     */
    private void releaseResource() {
        logger.debug(TAG, "releaseResource() ... (wait) ");
        synchronized (mLockReleaseResource) {
            logger.debug(TAG, "releaseResource() ... (enter) ");

            // input stream
            try {
                InputStream inputStream = null;
                if (mSocket != null) {
                    inputStream = mSocket.getInputStream();
                }
                logger.debug(TAG, " -- releaseResource(), close input stream ... :" + inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                logger.error(TAG, e.getMessage(), e);
            }


            // out put stream
            try {
                OutputStream outputStream = null;
                if (mSocket != null) {
                    outputStream = mSocket.getOutputStream();
                }
                logger.debug(TAG, " -- releaseResource(), close output stream ... :" + outputStream);
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                logger.error(TAG, e.getMessage(), e);
            }

            // socket
            logger.debug(TAG, " -- releaseResource(), close socket ... :" + mSocket);
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                logger.error(TAG, e.getMessage(), e);
            } finally {
                // Set to null in finally so that later calls and getConnectionStatus() see no
                // socket even when close() failed.
                mSocket = null;
            }
        }
    }

    @Override
    public String getDebugString() {
        // The null check runs outside the monitor. A socket released between the check and its use
        // raises a NullPointerException, which the generic catch turns into the " EXCEPTION
        // OCCURED " marker.
        if (mSocket == null) {
            return "(socket is null)";
        }

        StringBuilder builder = new StringBuilder();
        synchronized (this) {
            try {
                builder.append("(local)" + mSocket.getLocalSocketAddress());
                builder.append(", ");
                builder.append("(remote)" + mSocket.getRemoteSocketAddress());
                builder.append(", ");

                // The bound, closed, connected and shutdown flags are appended only when debug
                // logging is on.
                if (logger.debugEnabled) {
                    builder.append("[socket status] ");
                    builder.append("isBound:");
                    builder.append(mSocket.isBound());
                    builder.append(", ");
                    builder.append("isClosed:");
                    builder.append(mSocket.isClosed());
                    builder.append(", ");
                    builder.append("isConnected:");
                    builder.append(mSocket.isConnected());
                    builder.append(", ");
                    builder.append("isInputShutdown:");
                    builder.append(mSocket.isInputShutdown());
                    builder.append(", ");
                    builder.append("isOutputShutdown:");
                    builder.append(mSocket.isOutputShutdown());
                    builder.append(", ");
                }
            } catch (Exception e) {
                builder.append(" EXCEPTION OCCURED ");
                logger.error(TAG, e.getMessage(), e);
            }
        }

        return builder.toString();
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        synchronized (mLockConnected) {
            switch (mConnectionStatus) {
            case CONNECTED:
                // a CONNECTED status also needs a connected socket
                if (mSocket == null) {
                    logger.debug(TAG, "getConnectionStatus(), current status is CONNECTED but socket is null");
                    return ConnectionStatus.DISCONNECTED;
                }
                if (!mSocket.isConnected()) {
                    logger.debug(TAG, "getConnectionStatus(), current status is CONNECTED but socket is not connected");
                    return ConnectionStatus.DISCONNECTED;
                }
                break;

            default:
                break;
            }

            return mConnectionStatus;
        }
    }

    @Override
    public String getSocketUseIp() {
        // Null until the first connect attempt reaches address selection.
        return this.mSocketUseHost;
    }

    @Override
    public int getPort() {
        return mPort;
    }

    @Override
    public int getSocketUsePort() {
        // 0 until the first connect attempt reads the port.
        return this.socketUsePort;
    }

    /**
     * Starts DISCONNECTED with SSL off. A null handler is accepted; connect() then succeeds
     * without starting a listener thread.
     */
    public TcpConnectionManager(String host, int port, TcpConnectionEnvironment tcpConnectionEnvironment, IConnectionEventListener l, TcpRespondableHandler<ResType, ServerResType> tcpRespondableHandler) {
        setHost(host, port);
        this.mTcpConnectionEnvironment = tcpConnectionEnvironment;
        this.mConnectionEventListener = l;
        this.mTcpRespondableHanler = tcpRespondableHandler;
        this.mConnectionStatus = ConnectionStatus.DISCONNECTED;
        this.mUseSSL = false;
    }

    /**
     * Built only through create(), because the constructor is private. setConnectionTimeout
     * returns the same instance so calls can be chained, and the timeout defaults to 0.
     */
    public static class TcpConnectionEnvironment {
        public int mConnectionTimeout = 0;

        private TcpConnectionEnvironment() {

        }

        // Factory method
        public static TcpConnectionEnvironment create() {
            return new TcpConnectionEnvironment();
        }


        public TcpConnectionEnvironment setConnectionTimeout(int connectionTimeout) {
            this.mConnectionTimeout = connectionTimeout;
            return this;
        }

        public int getConnectionTimeout() {
            return this.mConnectionTimeout;
        }

    }

    /**
     * An inner class with a private constructor, so only code inside TcpConnectionManager can
     * create it. Both check methods are empty and throw nothing, and getAcceptedIssuers returns
     * null.
     */
    public class IgnoreSSLTrustManager implements X509TrustManager {

        private IgnoreSSLTrustManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }
}
