/*
 * Owns the client's connection components and serializes most operations with one ReentrantLock.
 * connectServers builds those components once (ClusterSelector, AlarmScheduler, ClusterConnection,
 * OperationDispatcher and the EventLoop thread) and sets initialized. After that, connect, ping,
 * reconnect, foregroundReconnect and subscribe each build a CommandFactory command and hand it to
 * sender.onConnected, wrapping the caller's lease with MessageUtils.acquireAndLog. Before
 * initialization those calls do nothing, except subscribe, which throws. config, logger, notifier,
 * sender, connection, initialized, servers and subjects are inherited fields.
 */
package com.sylador.client;

import android.content.Context;

import com.sylador.client.logger.PushLogger;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

public class ClientCore extends AbstractSylaDorClient{

    /**
     * Computed once per class and handed to every ClientConfig this class creates, together with
     * the escaped API version bytes below.
     */
    private static final byte[] mobileCodeBytes = VarIntCodec.getInstance().encodeVarInt(ClientType.MOBILE.getCode());

    private static final byte[] apiVersionBytes = VarIntCodec.getInstance().escape(SylaDorApplication.API_VERSION.getBytes());

    /**
     * Shared with the AlarmScheduler, which reads the lease and device interactivity from it, and
     * with the ClusterConnection.
     */
    private final ConnectionContext connectionContext;

    /**
     * Guards initialized and the components; setLogEventsHandler and setPingIntervalMillis write
     * config without taking it.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * One instance shared by the connection and the event loop.
     */
    private final ConnectionStateHolder callbacks = new ConnectionStateHolder();

    private Context context;


    public ClientCore(Context context) {

        // config comes first because the wake-lock provider and the logger (through
        // config.getId()) are built from it.
        this.config = new ClientConfig(mobileCodeBytes, apiVersionBytes, true);

        this.context = context;

        connectionContext = new PowerWakeLockProvider(context, "com.sylador.reader_lock", config);

        this.logger = PushLogger.getLogger(config.getId(), ClientCore.class);

        notifier = new ListenerNotifier(context);

    }

    /**
     * Rejects null before touching the notifier, then sets the listener and starts the notifier,
     * all under the lock.
     */
    public void addListener(SylaDorListener listener) {
        lock.lock();
        try {
            if (listener == null) {
                throw new NullPointerException("listener is null");
            }
            ((ListenerNotifier)notifier).setListener(listener);

            ((ListenerNotifier)notifier).start();

        }finally {
            lock.unlock();
        }
    }

    public void enableLogFile(SylaDorLogLevel level, File file, int numberOfFiles) throws IOException {

        lock.lock();
        try {
            // Configures file logging for this client's id with the given file and file count.
            PushLogger.configure(config.getId(), Level.ALL, file, numberOfFiles);
        }finally {
            lock.unlock();
        }


    }

    public void connect(java.lang.Object lease) {
        lock.lock();
        try {
            // Silently skipped before connectServers. The lease is not released here; the calling
            // task does that.
            if (initialized) {
                logger.info("Call connect from clientImpl");
                sender.onConnected(CommandFactory.connect(MessageUtils.acquireAndLog(lease, "CONNECT_SERVER_EVENT", "")));
            }
        }finally {
            lock.unlock();
        }
    }

    public void ping(java.lang.Object lease, String id) {
        lock.lock();
        try {
            if (initialized) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Ping the server");
                }

                sender.onConnected(CommandFactory.sendResetPing(MessageUtils.acquireAndLog(lease, "PING_SERVER_EVENT", id)));
            }
        } finally {
            lock.unlock();
        }
    }

    public void reconnect(String id, String reason, java.lang.Object lease) {
        lock.lock();
        try {
            if (initialized) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Reconnect the client");
                }

                // id goes into the command; id and reason go into the lease log entry.
                sender.onConnected(CommandFactory.reconnect(id, MessageUtils.acquireAndLog(lease, "RECONNECT_EVENT", id, reason)));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Can succeed only once per instance; a call after that throws. Arguments are validated before the
     * initialized flag is set.
     */
    public void connectServers(String[] servers, java.lang.Object lease) throws UnknownHostException {
        lock.lock();
        try {
            // These checks run before the initialized check, so bad input throws
            // NullPointerException or IllegalArgumentException even on a running client.
            if (servers == null) {
                throw new NullPointerException("parameter is null");
            }
            if (servers.length == 0) {
                throw new IllegalArgumentException("the list of servers is empty");
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Connecting to " + Arrays.toString(servers));
            }

            if (initialized) {
                throw new UnsupportedOperationException("client already running, use dispose() first");
            }
            // Built before initialized is set, so if it throws, the client stays uninitialized and
            // connectServers can be called again.
            ClusterSelector cp = new ClusterSelector(servers, config.isEncryption());
            initialized = true;

            this.servers = servers;

            // One scheduler shared by the connection and the dispatcher, so both arm and cancel
            // the same alarms.
            AlarmScheduler timer = new AlarmScheduler(context, logger, config, connectionContext);

            connection = new ClusterConnection(notifier, timer, connectionContext, cp, config, callbacks, new ReconnectTracker());
            connection.setNeedsSession(true);

            final OperationDispatcher d = new OperationDispatcher(connection, timer);

            sender = new EventLoop(d, PushLogger.getLogger(config.getId(), OperationDispatcher.class), callbacks);

            // Links the connection back to the event loop before the loop thread is started.
            connection.setDispatcher((EventLoop) sender);


            ((Thread) sender).start();

        }finally {
            lock.unlock();
        }
    }

    public void foregroundReconnect(String reason, java.lang.Object lease) {
        lock.lock();
        try {
            if (initialized) {

                // A running connection makes this a no-op. Otherwise a reconnect command goes to
                // the event loop, with reason used both as the id and in the log entry.
                if (connection.isRunning()) {
                    logger.info("Client already connected, ignore ForegroundReconnect operation");
                } else {
                    logger.info("ForegroundReconnect operation");
                    sender.onConnected(CommandFactory.reconnect(reason, MessageUtils.acquireAndLog(lease, "RECONNECT_EVENT", reason)));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void subscribe(List subjects, Object lease) {
        lock.lock();
        try {
            if (initialized){
                if (logger.isDebugEnabled()) {
                    logger.debug("Subscribing to: " + Arrays.toString(subjects.toArray()));
                }

                // Subjects are kept in the inherited list as well as sent; the command carries 0
                // and the configured number of historical messages.
                this.subjects.addAll(subjects);

                sender.onConnected(CommandFactory.subscribe(subjects, 0, config.getNumberOfHistoricalMessages(),
                        MessageUtils.acquireAndLog(lease, "SUBSCRIBE_EVENT", subjects.toArray())));
            } else {
                // Unlike the other operations, subscribe before connectServers throws, and the
                // lease is left to the caller.
                throw new UnsupportedOperationException("use setServers(String[] servers) first");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets the handler for log events.
     * @param logEvents - the handler.
     */
    public void setLogEventsHandler(SylaDorLogEvents logEvents) {
        config.setLogEventsHandler(logEvents);
    }

    /**
     * When a client subscribes to a subject it can request a number of historical messages (the messages preceding the current message on the subject).
     * @param numberOfMessages - the maximum number of historical messages that will be delivered on the subject.
     */
    public void setNumberOfHistoricalMessages(int numberOfMessages) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }
            // Only negative values are rejected; 0 is accepted.
            if (numberOfMessages < 0) {
                throw new IllegalArgumentException("Error: setNumberOfHistoricalMessages() - the argument must be higher than 0!");
            }
            config.setNumberOfHistoricalMessages(numberOfMessages);

            if (logger.isDebugEnabled()) {
                logger.debug("Configuring number of historical messages  to: " + numberOfMessages);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The time interval of sending PING messages to server.
     * @param milliseconds - the time interval of sending PING messages.
     */
    public void setPingIntervalMillis(int milliseconds) {
        // No lock and no initialized check. The value goes straight into the config that
        // AlarmScheduler reads each time it arms the ping alarm, so on a running client it takes
        // effect at the next rearm.
        config.setPingIntervalMillis(milliseconds);
    }
    /**
     * The socket timeout connecting to a point.
     * @param seconds - the socket timeout in seconds; must not be negative.
     */
    public void setSocketTimeoutSeconds(int seconds) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }
            // Only negative values throw; 0 is accepted.
            if (seconds < 0) {
                throw new IllegalArgumentException("Error: setSocketTimeoutSeconds() - the argument must be equal or higher than 0!");
            }
            config.setSocketTimeoutSeconds(seconds);

            if (logger.isDebugEnabled()) {
                logger.debug("Configuring socket timeout to: " + seconds + " seconds.");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The SSL Handshake timeout connecting to a point.
     * @param seconds - the SSL handshake timeout in seconds; must not be negative.
     */
    public void setSslHandshakeTimeoutSeconds(int seconds) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }
            if (seconds < 0) {
                throw new IllegalArgumentException("Error: setSslHandshakeTimeoutSeconds() - the argument must be equal or higher than 0!");
            }
            config.setSslHandshakeTimeoutSeconds(seconds);

            if (logger.isDebugEnabled()) {
                logger.debug("Configuring ssl handshake timeout to: " + seconds + " seconds.");
            }
        } finally {
            lock.unlock();
        }
    }

}
