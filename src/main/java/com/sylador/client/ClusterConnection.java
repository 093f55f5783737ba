/*
 * Keeps one client connection to a cluster member and carries subscriptions, publishes and pings
 * over it. connect takes the next member from the ClusterSelector, opens a socket, starts a
 * SocketWriter and a ReaderThread, and sends the framer's opening request. Every later request is
 * built by the framer, filled by the MessageWriter, closed with fixContentLength and queued on the
 * writer. Bytes read by the reader come back through onRawData, are parsed for the configured
 * transport and handed to the ChannelListener2 dispatcher, which must be set before traffic flows
 * because it is used without a null check. ConnectionStateHolder tracks session progress, while
 * ConnectionState2 governs pause, resume and termination.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;
import com.sylador.client.logger.PushLogger;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClusterConnection {
    /**
     * Losses counted by onConnectionLost since the last resetCounters; once it reaches the
     * configured threshold every further loss notifies, until notifyServerUp or resume zeroes it.
     */
    private int serverDownCount = 0;

    /**
     * Not final because the constructor swaps in the WebSocket framer; all request building goes
     * through this field.
     */
    private HttpFramer framer = PostRequestFramer.getInstance();
    private final MessageWriter encoder = new MessageWriter();

    /**
     * Both threads are replaced on each connect and nulled by disconnect, so send drops anything
     * queued while no writer exists.
     */
    private SocketWriter writer;
    private ReaderThread reader;

    private ChannelListener2 dispatcher;

    private Socket socket;

    /**
     * A new random UUID per connect attempt, handed to the ReaderThread; onReaderDisconnect
     * compares against it, so a report carrying an earlier attempt's id leaves the state alone.
     */
    private String connectionId = null;

    /**
     * Set by reconnect; when true, a successful connect resubscribes every registered subject at
     * once, and maybeRequestSession does nothing.
     */
    private boolean needsSession = false;
    private int requestCounter = 0;
    /**
     * -1 means no session: publish reports failure instead of writing, and reset restores -1 on
     * every disconnect.
     */
    private int sessionId = -1;

    private boolean activeFlag = false;

    private boolean recoveringFlag = false;
    /**
     * While true, onConnectionLost stops counting losses; reset clears it.
     */
    private boolean notifiedFlag = false;

    /**
     * The first subscription written after a reset carries the credentials from config; later ones
     * omit them.
     */
    private boolean firstConnect = true;

    private final SubjectRegistry subjects = new SubjectRegistry();

    public boolean serverUp = false;

    /**
     * Lifecycle kept apart from stateMachine: TERMINATE makes reconnect return right after
     * disconnecting.
     */
    private ConnectionState2 state = ConnectionState2.RUNNING;

    /**
     * Written by setActive and read by isRunning; connect sets it true only after the socket
     * opens.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    private final Logger logger;

    private final ClientConfig config;

    private MessageCallback listener;

    private final ClientApi registry;

    private final ConnectionContext context;

    private ClusterSelector memberList;

    private final ConnectionStateHolder stateMachine;

    private final CounterSink timer;

    private MessageHandler heartbeat;

    private TransportType transport;

    public ClusterConnection(MessageCallback listener, ClientApi registry, ConnectionContext context, ClusterSelector memberList, ClientConfig config, ConnectionStateHolder stateMachine, CounterSink timer) {
        this.logger = PushLogger.getLogger(config.getId(), ClusterConnection.class);

        this.config = config;
        this.listener = listener;
        this.registry = registry;
        this.context = context;
        this.memberList = memberList;
        this.stateMachine = stateMachine;
        this.timer = timer;

        this.heartbeat = new MessageHandler(this);

        this.transport = config.getTransport();
        // The framer and encoder are this connection's own, so a WebSocket one leaves the others as
        // they are.
        if(transport == TransportType.WEBSOCKET) {
            framer = WebSocketFramer.getInstance();
            encoder.useWebSocketEncoding();
        }
    }

    /**
     * Logs WRITE_EVENT, then hands the buffer to the writer thread; with no writer (before connect
     * or after disconnect) the buffer is silently dropped.
     */
    private void send(ContextualBuffer buffer) {
        if (this.writer != null) {
            MessageUtils.acquireAndLog(buffer.getContext(), "WRITE_EVENT", buffer);
            this.writer.enqueue(buffer);
        }
    }

    /**
     * After a reconnect needsSession is true, so all registered subjects are sent again straight
     * away and the state moves to NEED_SESSION; otherwise the state is CONNECTED and a session is
     * requested later by maybeRequestSession.
     */
    private void updateStateAfterConnect(Object context) {
        if (needsSession) {
            this.writeSubscriptions(subjects.getSubjectNames(), context);
            this.stateMachine.setState(ConnectionState.NEED_SESSION);
        } else {
            this.stateMachine.setState(ConnectionState.CONNECTED);
        }
    }

    /**
     * Only the first call after reset clears firstConnect and passes the entitlement token, key,
     * IV, certificate flag and server name; every later call passes null and false for those,
     * while sessionId and recoveringFlag are sent each time.
     */
    private void writeSubscription(GrowableBuffer buffer, SubjectSequence subject) {
        if (this.firstConnect) {
            this.firstConnect = false;
            encoder.writeSubscribe(buffer, subject, this.sessionId, this.config.getEntitlementToken(), this.config.getKey(), this.config.getIv(), this.config.isValidateCertificate(), 2, this.recoveringFlag, this.config.getServerName());
        } else {
            encoder.writeSubscribe(buffer, subject, sessionId, null, null, null, false, 2, this.recoveringFlag, null);
        }
    }

    /**
     * All unsubscribes share one request, so the length is fixed once, after the last one is
     * written.
     */
    private void writeUnsubscribeBatch(List<SubjectSequence> unsubscribes, Object context) {
        GrowableBuffer buffer = framer.buildRequest(this.memberList.current().getAddressBytes());

        for (SubjectSequence subject : unsubscribes) {
            encoder.writeUnsubscribe(buffer, sessionId, subject);
        }

        framer.fixContentLength(buffer);
        this.send(new ContextualBuffer(buffer, context));
    }

    /**
     * A reply-to subject that passes the pattern check and is not yet registered is subscribed
     * first through resendRecovery with epoch and sequence 0; that request is queued before the
     * publish, so the subscription goes out ahead of the message.
     */
    private void writePublish(SylaDorMessage message, Object context) {
        String filter = message.getReplyToSubject();
        if (filter != null && MessageUtils.matchesSubjectPattern(filter) && !this.subjects.containsSubject(filter)) {
            this.resendRecovery(Arrays.asList(filter), 0, 0, context);
        }

        GrowableBuffer buffer = framer.buildRequest(memberList.current().getAddressBytes());
        encoder.writePublish(buffer, message, sessionId, config.isSecure());
        framer.fixContentLength(buffer);
        send(new ContextualBuffer(buffer, context));
    }

    /**
     * A null or empty collection writes a single subscription for the registry's empty subject,
     * which is how maybeRequestSession asks for a session without naming subjects; otherwise one
     * subscription per name goes into the same request.
     */
    private void writeSubscriptions(Collection<String> subjects, Object context) {
        GrowableBuffer buffer = framer.buildRequest(memberList.current().getAddressBytes());

        if (subjects == null || subjects.size() == 0) {
            this.writeSubscription(buffer, this.subjects.getEmptySubject());
        } else {
            for (String subject : subjects) {
                this.writeSubscription(buffer, this.subjects.getSubject(subject));
            }
        }

        framer.fixContentLength(buffer);
        this.send(new ContextualBuffer(buffer, context));
    }

    private void resetCounters() {
        serverUp = false;
        serverDownCount = 0;
    }

    /**
     * Dropping sessionId makes publishes fail until a new session is set, and resetting
     * firstConnect makes the next subscription carry credentials again.
     */
    private void reset() {
        stateMachine.setState(ConnectionState.DISCONNECT);
        sessionId = -1;
        notifiedFlag = false;
        firstConnect = true;
    }

    /**
     * Example: in state CONNECTED with needsSession false, maybeRequestSession sends the empty
     * subscription, moves to NEED_SESSION and returns true, so the message goes back to the
     * dispatcher as a publish command logged as REPUBLISH_EVENT. Otherwise a sessionId of -1 gives
     * NOTIFY_PUBLISH_FAILED, and any other id writes the publish. The && keeps maybeRequestSession
     * from running in other states.
     */
    public void publish(SylaDorMessage message, Object context) {
        if (stateMachine.getState() == ConnectionState.CONNECTED && maybeRequestSession(context)) {
            Object updated = MessageUtils.acquireAndLog(context, "REPUBLISH_EVENT", message);
            this.dispatcher.onDisconnected(CommandFactory.publish(message, updated));
        } else {
            if (sessionId == -1) {
                this.notifyPublishFailed(message, context);
            } else {
                this.writePublish(message, context);
            }
        }
    }

    public void setDispatcher(ChannelListener2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * An empty parse result is treated as a server ping and reported as a serverPing command;
     * otherwise each parsed message is dispatched.
     */
    public void onRawData(GrowableBuffer buffer, ReaderThread reader, Object context) {
        List list;
        if(transport == TransportType.WEBSOCKET) {
            list = MessageParser.parseSegments(buffer, reader, logger);
        } else {
            list = MessageParser.parseFrames(buffer, reader, logger);
        }

        if (list.size() > 0) {
            this.dispatchReadMessages(list, reader, context);
        } else {
            Object updated = MessageUtils.acquireAndLog(context, "PING_EVENT", "");
            this.dispatcher.onConnected(CommandFactory.serverPing(updated));
        }
    }

    /**
     * Messages without headers are skipped. SUBSCRIBE replies go to onDisconnected; PUBLISH,
     * ENTITLEMENT_CHECK, CLIENT_PUBLISH_RESPONSE and RECOVERY_CACHE go to onConnected; UNSUBSCRIBE
     * and CLIENT_PUBLISH are dropped, and any other operation is only logged. Each forwarded
     * message logs READ_EVENT through acquireAndLog.
     */
    private void dispatchReadMessages(List<OperationMessage> list, ReaderThread reader, Object context) {
        for (OperationMessage raw : list) {
            if (raw.getHeaders() == null)
                continue;

            ClientCommand message;

            switch (raw.getOperation()) {
                case SUBSCRIBE:
                    message = CommandFactory.serverMessage(raw, reader, MessageUtils.acquireAndLog(context, "READ_EVENT", raw));
                    this.dispatcher.onDisconnected(message);
                    break;
                case UNSUBSCRIBE:
                    break;
                case PUBLISH:
                case ENTITLEMENT_CHECK:
                case CLIENT_PUBLISH_RESPONSE:
                    message = CommandFactory.serverMessage(raw, reader, MessageUtils.acquireAndLog(context, "READ_EVENT", raw));
                    this.dispatcher.onConnected(message);
                    break;
                case CLIENT_PUBLISH:
                    break;
                case RECOVERY_CACHE:
                    message = CommandFactory.serverMessage(raw, reader, MessageUtils.acquireAndLog(context, "READ_EVENT", raw));
                    this.dispatcher.onConnected(message);
                    break;
                default:
                    logger.warn("No existing operation for message : " + raw);
                    break;
            }
        }
    }

    /**
     * The new id is stored before the old socket is torn down, so a disconnect report from the old
     * reader no longer matches it.
     */
    public void connect(Object context) {
        String connectionId = String.valueOf(UUID.randomUUID());
        this.setConnectionId(connectionId);

        if (this.socket != null) {
            this.disconnect();
        }

        try {
            ClusterMember member = this.memberList.next();

            logger.info("Connecting to the cluster member: " + this.memberList.current());

            // try to connect to the next server
            this.socket = SocketCreator.connect(member.getHost(), member.getPort(), config.isEncryption(),
                    config.getSocketTimeoutSeconds(), config.getSslHandshakeTimeoutSeconds());

            this.writer = new SocketWriter(socket);
            this.reader = new ReaderThread(socket, this, this.context, connectionId);

            writer.start();
            reader.start();

            // The opening request is sent only if the framer produced bytes, so a framer with
            // nothing to send here adds nothing to the queue.
            GrowableBuffer buffer = framer.createFrame(this.memberList.current().getHost(), config.isEncryption());
            if (buffer.limit() > 0) {
                send(new ContextualBuffer(buffer, context));
            }
        } catch (Exception e) {
            // A failed open reports "connection_error" to the registry and returns without
            // updating the state or the running flag here; only non-IO exceptions print a stack
            // trace.
            logger.info("Failed to connect: " + this.memberList.current() + ", message: " + e.getMessage());

            if (!(e instanceof IOException)) {
                e.printStackTrace();
            }

            this.registry.subscribeWithName(connectionId, this, "connection_error");
            return;
        }

        // Only a successful open reaches this point: the registry is told CONNECT for this id, the
        // state is set from needsSession, and the connection is marked running.
        this.registry.subscribe(connectionId, this, ConnectionEvent.CONNECT);
        this.registry.unsubscribe(this);

        this.updateStateAfterConnect(context);
        this.setActive(true);
    }

    /**
     * Zeroes the loss counters, so a later NOTIFY_SERVER_DOWN again needs the configured number of
     * losses. Records the current time in the timer under the connection id; onReaderDisconnect
     * later removes that key through forgetSubject.
     */
    private void notifyServerUp(Object context) {
        logger.info("Connected to the cluster member: " + this.memberList.current());

        this.resetCounters();

        logger.info("Received notification with status: NOTIFY_SERVER_UP, info: " + this.memberList.current().getSpec());

        Object updated = MessageUtils.acquireAndLog(context,"CONNECT_EVENT", "NOTIFY_SERVER_UP", this.getConnectionId());
        listener.onStatus("NOTIFY_SERVER_UP", this.memberList.current().getSpec(), updated);

        timer.recordValue(this.getConnectionId(), System.currentTimeMillis());
    }

    /**
     * Nothing is reported for a null message or for one without a closure; the closure is what the
     * listener receives.
     */
    private void notifyPublishFailed(SylaDorMessage message, Object context) {
        if (message != null) {
            if (message.getClosure() != null) {
                logger.info("Received notification with status: NOTIFY_PUBLISH_FAILED, info: " + message.getClosure());
                listener.onStatus("NOTIFY_PUBLISH_FAILED", message.getClosure(), context);
            }
        }
    }

    public synchronized void setConnectionId(String id) {
        this.connectionId = id;
    }

    /**
     * Example with a threshold of 3: the first two losses only log, and the third and every later
     * one send NOTIFY_SERVER_DOWN, because the count keeps rising and is compared with >=.
     */
    public void onConnectionLost(String reason, Object context) {
        this.logger.error(String.format("[%1$s] [%2$s]", reason, this.memberList.current()));
        this.logger.info("Lost connection with the cluster member: " + this.memberList.current());

        if (!notifiedFlag) {
            serverDownCount++;

            if (serverDownCount >= this.config.getServersDownBeforeNotify()) {
                this.logger.info("Received notification with status: NOTIFY_SERVER_DOWN, info: " + this.memberList.current().getSpec());
                Object updated = MessageUtils.acquireAndLog(context,"DISCONNECT_EVENT", reason);
                listener.onStatus("NOTIFY_SERVER_DOWN", this.memberList.current().getSpec(), updated);
            }
        }
    }

    /**
     * The timer key for componentId is always removed; the state change and the readerDisconnect
     * command happen only when componentId is the current connection id.
     */
    public void onReaderDisconnect(String componentId, Object context, String reason) {
        this.forgetSubject(componentId);

        String id = this.getConnectionId();
        if (id != null && id.equals(componentId)) {
            stateMachine.setState(ConnectionState.DISCONNECT);

            Object updated = MessageUtils.acquireAndLog(context, "READER_DISCONNECT_EVENT", id, reason);
            this.dispatcher.onConnected(CommandFactory.readerDisconnect(componentId, updated));
        }
    }

    /**
     * Subjects pass through filterValidSubjects and subtractSubjects against the registered names,
     * and whatever remains is recorded with the given epoch and sequence. Example: if [b] remains
     * and the registry then holds a and b, state CONNECTED becomes NEED_SESSION and sends both a
     * and b, WITH_SESSION sends only b, and any other state sends nothing.
     */
    public void resendRecovery(List<String> subjects, int epoch, int sequence, Object context) {
        if (subjects == null || subjects.size() == 0)
            return;

        subjects = MessageUtils.filterValidSubjects(subjects);
        subjects = MessageUtils.subtractSubjects(subjects, this.subjects.getSubjectNames());

        if (subjects.size() == 0) return;

        this.subjects.addSubjects(subjects, epoch, sequence);

        if (stateMachine.getState() == ConnectionState.CONNECTED) {
            stateMachine.setState(ConnectionState.NEED_SESSION);
            subjects = this.subjects.getSubjectNames();
        } else if (stateMachine.getState() != ConnectionState.WITH_SESSION) {
            return;
        }

        this.writeSubscriptions(subjects, context);
    }

    /**
     * The list is narrowed by intersectSubjects against the registered names, and the result is
     * removed from the registry. Unsubscribes go on the wire only in WITH_SESSION; in any other
     * state the removal stays local. Example: if [b] remains, b is dropped and, with a session,
     * one unsubscribe for b is sent.
     */
    public void subscribe(List<String> subjectsList, Object context) {
        if (subjectsList == null || subjectsList.size() == 0)
            return;

        Collection<String> currentSubjects = this.subjects.getSubjectNames();

        subjectsList = MessageUtils.intersectSubjects(subjectsList, currentSubjects);

        if (subjectsList.size() == 0) return;

        List<SubjectSequence> unsubscribes = this.subjects.removeSubjects(subjectsList);

        if (stateMachine.getState() != ConnectionState.WITH_SESSION)
            return;

        writeUnsubscribeBatch(unsubscribes, context);
    }

    public void setNeedsSession(boolean needsSession) {
        this.needsSession = needsSession;
    }

    /**
     * Delegates to the timer, using the caller's clock value.
     */
    public boolean checkTimeout(long now) {
        return timer.isDue(now);
    }

    /**
     * Removes a timer key; onReaderDisconnect passes a connection id here, which is the key
     * notifyServerUp records.
     */
    public void forgetSubject(String subject) {
        timer.removeKey(subject);
    }

    public void setActive(boolean active) {
        running.set(active);
    }

    /**
     * Disconnect always happens first, even when terminated. The current member is excluded before
     * connect calls next, and setting needsSession makes the new connection resubscribe all
     * registered subjects.
     */
    public void reconnect(Object context) {
        this.disconnect();

        if (state == ConnectionState2.TERMINATE) return;

        memberList.exclude(memberList.current());

        needsSession = true;

        this.connect(context);
    }

    /**
     * The socket is closed before the threads are stopped. Failures from close or interrupt are
     * ignored, so teardown always reaches the nulling of fields, registry.cancel and reset.
     */
    public void disconnect() {
        this.setActive(false);

        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception ignore) {
            }
        }

        if (this.writer != null) {
            this.writer.shutdown();
            try {
                this.writer.interrupt();
            } catch (Exception ignore) {
            }
        }

        if (this.reader != null) {
            this.reader.shutdown();
            try {
                this.reader.interrupt();
            } catch (Exception ignore) {
            }
        }

        this.socket = null;
        this.writer = null;
        this.reader = null;

        this.registry.cancel();
        this.reset();
    }

    /**
     * TERMINATE is set before disconnecting, so any later reconnect stops right after its own
     * disconnect.
     */
    public void dispose() {
        this.state = ConnectionState2.TERMINATE;
        this.disconnect();
        this.registry.stop();
    }

    /**
     * Acts only from RUNNING, so repeated calls, or calls after dispose, do nothing.
     */
    public void pause() {
        if (state != ConnectionState2.RUNNING) return;
        logger.info("SylaDor client API call pause from connection.");

        state = ConnectionState2.PAUSE;

        this.disconnect();
    }

    /**
     * Acts only from PAUSE; counters are cleared before reconnect, which excludes the member that
     * was current and resubscribes everything.
     */
    public void resume(Object context) {
        if (state != ConnectionState2.PAUSE) return;
        logger.info("SylaDor client API call resume from connection.");

        state = ConnectionState2.RUNNING;

        this.resetCounters();
        this.reconnect(context);
    }

    /**
     * Pre-increment: after setRequestCounter(c, 0) the next id is 1.
     */
    public int nextRequestId() {
        return ++requestCounter;
    }

    /**
     * Carries the current sessionId, which is -1 when no session exists.
     */
    public void sendPing(Object context) {
        GrowableBuffer buffer = framer.buildRequest(memberList.current().getAddressBytes());
        encoder.writePing(buffer, sessionId);
        framer.fixContentLength(buffer);
        send(new ContextualBuffer(buffer, context));
    }

    /**
     * Returns true only when it actually sent the session request; publish uses this to decide to
     * hand the message back.
     */
    public boolean maybeRequestSession(Object context) {
        if (stateMachine.getState() == ConnectionState.CONNECTED && !needsSession) {
            stateMachine.setState(ConnectionState.NEED_SESSION);
            this.writeSubscriptions(null, context);
            return true;
        } else {
            return false;
        }
    }

    public MessageHandler getHeartbeat() {
        return this.heartbeat;
    }

    public synchronized String getConnectionId() {
        return this.connectionId;
    }

    public ConnectionState2 getState() {
        return state;
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public String toString() {
        return ClusterConnection.class.getSimpleName() + " " + this.memberList.current();
    }

    // Package-private access to this connection's state for its MessageHandler.
    static HttpFramer getFrameCodec(ClusterConnection c) {
        return c.framer;
    }

    static MessageWriter getEncoder(ClusterConnection c) {
        return c.encoder;
    }

    static ClusterSelector getMemberList(ClusterConnection c) {
        return c.memberList;
    }

    static void sendPacket(ClusterConnection c, ContextualBuffer buffer) {
        c.send(buffer);
    }

    static SubjectRegistry getSubjects(ClusterConnection c) {
        return c.subjects;
    }

    static Logger getLogger(ClusterConnection c) {
        return c.logger;
    }

    static MessageCallback getListener(ClusterConnection c) {
        return c.listener;
    }

    static ClientApi getRegistry(ClusterConnection c) {
        return c.registry;
    }

    static ConnectionStateHolder getStateMachine(ClusterConnection c) {
        return c.stateMachine;
    }

    static void triggerConnectedNotice(ClusterConnection c, Object context) {
        c.notifyServerUp(context);
    }

    /**
     * A value other than -1 lets publish write messages instead of reporting failure.
     */
    static void setSessionId(ClusterConnection c, int sessionId) {
        c.sessionId = sessionId;
    }

    static int getSessionIdOf(ClusterConnection c) {
        return c.sessionId;
    }

    /**
     * While true, losses are not counted in onConnectionLost.
     */
    static void setNotified(ClusterConnection c, boolean notified) {
        c.notifiedFlag = notified;
    }

    static void setRequestCounter(ClusterConnection c, int counter) {
        c.requestCounter = counter;
    }

    static void setActiveFlag(ClusterConnection c, boolean active) {
        c.activeFlag = active;
    }

    static boolean isActiveFlag(ClusterConnection c) {
        return c.activeFlag;
    }

    /**
     * Sent with every subscription written afterwards.
     */
    static void setRecoveringFlag(ClusterConnection c, boolean recovering) {
        c.recoveringFlag = recovering;
    }

    static boolean isRecovering(ClusterConnection c) {
        return c.recoveringFlag;
    }

}
