/*
 * Builds the meta-protocol messages the event loop sends and pushes each through the connection's
 * onMessage along with the shared probeListener lease. The whoisonline, sync and
 * subscription-count requests set ClusterState.replySubject as their reply subject. Acks and
 * entitlement responses are addressed to the subject the caller passes in. Exceptions from
 * onMessage are printed and swallowed, so a failed send never interrupts the caller's handler.
 */
package com.sylador.client;

import java.util.LinkedList;
import java.util.List;

public class MetaMessages {

    public static final ResourceLease probeListener = new LogEventsWrapper();

    public static void sendWhoIsOnline(ServerMessageListener connection)
    {
        final List fields = new LinkedList();
        fields.add(new SylaDorField("operation", "whoisonline"));
        SylaDorMessage message = new SylaDorMessage("/meta/whoisonline", "empty", fields, "/meta/whoisonline-whoOnline");
        message.setReplyToSubject(ClusterState.replySubject);

        send(connection, message);
    }

    private static void send(ServerMessageListener connection, SylaDorMessage message) {
        try {
            connection.onMessage(message, probeListener);
        } catch (Exception e) {
            e.printStackTrace(); // ignoring any errors
        }
    }

    public static void sendProbeAck(String topic, ServerMessageListener connection, SylaDorMessage message) {
        // Echoes the probe's own fields to the given topic.
        send(connection, new SylaDorMessage(topic, "empty", message.getFields(), topic + "-probeAck"));
    }

    public static void sendSync(String subject, ServerMessageListener connection, String sessionId) {
        List fields = new LinkedList();
        fields.add(new SylaDorField("operation", "sync"));
        fields.add(new SylaDorField("serverId", sessionId));
        SylaDorMessage message = new SylaDorMessage(subject, "empty", fields, subject + "-syncReq-" + sessionId);
        message.setReplyToSubject(ClusterState.replySubject);

        send(connection, message);
    }

    /**
     * Sends four fields; the count goes out as decimal text, so 3 becomes "3", the form
     * handleSubscriptionCount parses back with Integer.valueOf.
     */
    public static void sendSubscribeCount(String subject, ServerMessageListener connection, String sessionId, int counter, String serviceName) {
        List fields = new LinkedList();
        fields.add(new SylaDorField("operation", "nrofsubscribes"));
        fields.add(new SylaDorField("serverId", sessionId));
        fields.add(new SylaDorField("number", String.valueOf(counter)));
        fields.add(new SylaDorField("serviceName", serviceName));

        SylaDorMessage message = new SylaDorMessage(subject, "empty", fields);
        message.setReplyToSubject(ClusterState.replySubject);

        send(connection, message);
    }

    /**
     * Sends the fields list as given; handleEntitlementCheck has already added the response fields
     * to it.
     */
    public static void sendEntitlementResponse(String subject, ServerMessageListener connection, List fields) {
        SylaDorMessage message = new SylaDorMessage(subject, "empty", fields, subject + "-entRsp");
        send(connection, message);
    }

    public static void sendSubscribeAck(String subject, ServerMessageListener connection, List fields) {
        SylaDorMessage message = new SylaDorMessage(subject, "empty", fields, subject + "-subAck");
        send(connection, message);
    }

    public static void sendUnsubscribeAck(String subject, ServerMessageListener connection, List fields) {
        SylaDorMessage message = new SylaDorMessage(subject, "empty", fields, subject + "-unsubAck");
        send(connection, message);
    }

}
