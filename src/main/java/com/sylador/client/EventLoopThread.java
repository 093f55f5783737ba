/*
 * Runs a loop that takes ControlMessages from a queue, dispatches each one by ControlType, and
 * polls the cluster once more than three seconds have passed. The handlers share two maps.
 * serverSessions maps a server id to its ServerSession, which holds the current session id and
 * sync state. subscriptions maps a service name, the first segment of a subject, to its
 * SubscriptionTable. Subscription changes reach the SylaDorInteractiveListener as onSubscribe and
 * onUnsubscribe calls, and every reply goes out through MetaMessages on the ServerMessageListener.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class EventLoopThread extends Thread {
    private ServerMessageListener connection;
    private SylaDorInteractiveListener listener;

    private ClusterState clusterState;

    /**
     * subscriptions maps service name to SubscriptionTable; serverSessions maps server id to
     * ServerSession.
     */
    private Map subscriptions;
    private Map serverSessions;

    /**
     * Polled without blocking; when it is empty, run sleeps 20 ms before trying again.
     */
    private Queue queue;

    private Logger log;

    /**
     * Sends whoisonline while fewer sessions are known than servers are listed. Then, for each
     * listed server and each session that is not mid-sync, it sends that session's subscription
     * count. A session whose sync began more than 15 s ago is reset: a sync started at 100000 and
     * checked at 116000 gives 16000 > 15000, so it is unsynced and counted again on the next pass.
     */
    private void pollServers(long now, String[] servers) {
        // poll network if not as many servers in view as there are in cluster
        if (servers != null && serverSessions.size() < servers.length) {
            MetaMessages.sendWhoIsOnline(connection);
        }

        // poll server if subscription count does not match, repeat TILL success
        Set expired = new HashSet();
        for (ServerEntry se : (List<ServerEntry>) clusterState.getServers()) {
            for (Map.Entry e : (Set<Map.Entry>) serverSessions.entrySet()) {
                String serverSessionId = (String) e.getKey();
                ServerSession ses = (ServerSession) e.getValue();

                if (ses.isSynced() || expired.contains(serverSessionId)) {
                    if (now - ses.getTimestamp() > 15000) {
                        ses.setSynced(false);
                        expired.add(serverSessionId);
                    }
                    continue;
                }

                // The server entry's id is used both as the key into subscriptions and as the
                // serviceName field of the count message.
                SubscriptionTable table = (SubscriptionTable) subscriptions.get(se.getServerId());

                if (table != null) {
                    MetaMessages.sendSubscribeCount("/meta/whoisonline", connection, serverSessionId, table.getCount(serverSessionId), se.getServerId());
                }
            }
        }
    }

    /**
     * Adds the sending server to the subject's table under its service name. Subjects whose
     * service has no table are ignored, and the listener hears onSubscribe only when a subject
     * gets its first subscriber.
     */
    private void handleSubscribe(SylaDorMessage message) {
        Map messageFields = message.getFieldsAsMap();
        String subject = (String) messageFields.get("subject");
        String serverId = (String) messageFields.get("serverId");
        String serviceName = subject != null ? getPrefix(subject) : null;
        // Runs before the table update: if the server's session id changed, its old subscriptions
        // are cleared first, so the subscribe below is not wiped out right afterwards.
        updateServerSession(message);
        if (subject != null) {
            SubscriptionTable table = (SubscriptionTable) subscriptions.get(serviceName);
            if (table != null) {
                if (table.subscribe(subject, serverId)) {
                    listener.onSubscribe(subject);
                }
            }
        }

        // ALWAYS respond
        MetaMessages.sendSubscribeAck(message.getReplyToSubject(), connection, message.getFields());
    }

    /**
     * Every ControlType constant has a case here. Entitlement checks receive the whole
     * ControlMessage because they need its ok flag and motive.
     */
    private void dispatch(ControlMessage msg) {
        switch (msg.getType()) {
            case ENTITLEMENT_CHECK:
                handleEntitlementCheck(msg);
                break;
            case SUBSCRIBE:
                handleSubscribe(msg.getMessage());
                break;
            case UNSUBSCRIBE:
                handleUnsubscribe(msg.getMessage());
                break;
            case WHOISONLINE_ACK:
                updateServerSession(msg.getMessage());
                break;
            case SUBSCRIPTION_COUNT_ACK:
                handleSubscriptionCount(msg.getMessage());
                break;
            case SYNC:
                handleSync(msg.getMessage());
                break;
            case PROBE:
                handleProbe(msg.getMessage());
                break;
        }
    }

    /**
     * Mirrors handleSubscribe. onUnsubscribe fires only when the subject's last subscriber leaves,
     * and the ack is sent even when the subject or its table is missing.
     */
    private void handleUnsubscribe(SylaDorMessage message) {
        Map messageFields = message.getFieldsAsMap();
        String subject = (String) messageFields.get("subject");
        String serverId = (String) messageFields.get("serverId");
        String serviceName = subject != null ? getPrefix(subject) : null;
        updateServerSession(message);
        if (subject != null) {
            SubscriptionTable table = (SubscriptionTable) subscriptions.get(serviceName);
            if (table != null) {
                if (table.unsubscribe(subject, serverId)) {
                    listener.onUnsubscribe(subject);
                }
            }
        }

        // ALWAYS respond
        MetaMessages.sendUnsubscribeAck(message.getReplyToSubject(), connection, message.getFields());
    }

    /**
     * Adds an optional responseMotive field and a response field to the list from getFields, then
     * sends that list to the request's reply subject. The response is ok when isOk is true and
     * deny otherwise.
     */
    private void handleEntitlementCheck(ControlMessage msg) {
        SylaDorMessage message = msg.getMessage();

        List fields = message.getFields();
        if (msg.getMotive() != null) {
            fields.add(new SylaDorField("responseMotive", msg.getMotive()));
        }
        fields.add(msg.isOk() ? new SylaDorField("response", "ok") : new SylaDorField("response", "deny"));
        MetaMessages.sendEntitlementResponse(message.getReplyToSubject(), connection, fields);
    }

    /**
     * Refreshes the server's session record, then echoes the probe's fields back to its reply
     * subject.
     */
    private void handleProbe(SylaDorMessage message) {
        updateServerSession(message);
        MetaMessages.sendProbeAck(message.getReplyToSubject(), connection, message);
    }

    /**
     * Compares a session's count reported by the server with the local table's count. If the
     * server reports more, say 5 against 3 here, and no sync is running, it marks the session
     * synced and asks for a sync. The number field must be decimal text, or Integer.valueOf throws
     * and run logs the exception.
     */
    private void handleSubscriptionCount(SylaDorMessage message) {
        Map messageFields = message.getFieldsAsMap();
        Integer number = Integer.valueOf((String) messageFields.get("number"));
        String sessionId = (String) messageFields.get("serverId");
        String serviceName = (String) messageFields.get("serviceName");
        updateServerSession(message);

        // Not null at this point, because updateServerSession has just ensured an entry exists
        // under this same serverId value.
        ServerSession ss = (ServerSession) serverSessions.get(sessionId);
        SubscriptionTable table = (SubscriptionTable) subscriptions.get(serviceName);

        if (table != null) {
            int count1 = table.getCount(sessionId);

            if (count1 < number && !ss.isSynced()) {
                ss.setSynced(true);
                MetaMessages.sendSync(message.getReplyToSubject(), connection, sessionId);
            }
        }
    }

    /**
     * Subscribes the session to the value of each field whose name starts with subject, firing
     * onSubscribe for subjects seen for the first time. It does not refresh the session record
     * first.
     */
    private void handleSync(SylaDorMessage message) {
        Map fieldsMap = message.getFieldsAsMap();
        List fields = message.getFields();
        String sessionId = (String) fieldsMap.get("serverId");
        for (Iterator<SylaDorField> iterator = fields.iterator(); iterator.hasNext(); ) {
            SylaDorField f = iterator.next();
            if (f.getName().startsWith("subject")) {
                String key = f.getValue();
                String serviceName = getPrefix(key);
                SubscriptionTable table = (SubscriptionTable) subscriptions.get(serviceName);
                if (table != null) {
                    if (table.subscribe(key, sessionId)) {
                        listener.onSubscribe(f.getValue());
                    }
                }
            }
        }
        String syncEnd = (String) fieldsMap.get("syncEnd");
        // A syncEnd field of end clears the synced flag, so pollServers starts comparing counts
        // for this session again.
        if ("end".equals(syncEnd)) {
            ServerSession ss = (ServerSession) serverSessions.get(sessionId);
            if (ss != null) {
                ss.setSynced(false);
            }
        }
    }

    /**
     * Creates a record for an unseen serverId that keeps the message's reply subject. When the
     * reported serverSessionId differs from the stored one, including the first time when the
     * stored one is null, this serverId is dropped from every table. The listener then hears
     * onUnsubscribe for each subject left with no subscribers. The message must carry a
     * serverSessionId field, or equals throws a NullPointerException.
     */
    private void updateServerSession(SylaDorMessage message) {
        Map fieldsMap = message.getFieldsAsMap();
        String serverId = (String) fieldsMap.get("serverId");
        String sessionId = (String) fieldsMap.get("serverSessionId");
        String replySubject = message.getReplyToSubject();
        if (!serverSessions.containsKey(serverId)) {
            serverSessions.put(serverId, new ServerSession(serverId, replySubject));
        }
        ServerSession ss = (ServerSession) serverSessions.get(serverId);
        if (!sessionId.equals(ss.getSessionId())) {
            ss.setSessionId(sessionId);

            Collection<SubscriptionTable> values = subscriptions.values();
            for (Iterator<SubscriptionTable> iterator = values.iterator(); iterator.hasNext(); ) {
                SubscriptionTable table = iterator.next();
                List toUnsubscribe = table.removeServer(serverId);
                for (Iterator iterator2 = toUnsubscribe.iterator(); iterator2.hasNext(); ) {
                    String s = (String) iterator2.next();
                    listener.onUnsubscribe(s);
                }
            }
        }
    }

    /**
     * Returns the first path segment: /prices/eur gives prices. The key needs a second slash after
     * index 1, otherwise substring throws.
     */
    private String getPrefix(String key) {
        return key.substring(1, key.indexOf("/", 1));
    }

    @Override
    public void run() {
        // Each turn dispatches at most one message, sleeping 20 ms if the queue is empty. Once
        // more than 3000 ms have passed since the last poll, it polls the servers.
        long now = System.currentTimeMillis();
        long timestamp = now;
        String[] servers = null;

        while (!Thread.interrupted()) {
            try {
                ControlMessage polled = (ControlMessage) queue.poll();
                if (polled != null) {
                    dispatch(polled);
                } else {
                    Thread.sleep(20);
                }
                now = System.currentTimeMillis();
                if (now - timestamp > 3000) {
                    try {
                        // The server list is fetched once and reused; while getServers returns
                        // null it is fetched again on each poll.
                        if (servers == null) {
                            servers = connection.getServers();
                        }
                        pollServers(now, servers);
                    } finally {
                        timestamp = now;
                    }
                }
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    log.info("Exception in thread:" + this.getName() + ", InterruptedException, message:  " + e.getMessage() + ", event loop thread interrupted.");
                    break;
                } else {
                    log.info("Exception in thread:" + this.getName() + ", message=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
