/*
 * Receives diagnostic callbacks as an event name and an untyped info object, with the constants
 * naming the events. SylaDorApplication keeps one handler, set through setLogEventsHandler.
 */
package com.sylador.client;

public interface SylaDorLogEvents {
    /**
     * Event names covering connection lifecycle, reads and writes, pings, publishing,
     * subscriptions and entitlement responses.
     */
    public static final String CLIENT_PUBLISH_RESPONSE = "CLIENT_PUBLISH_RESPONSE";
    public static final String CONNECT_EVENT = "CONNECT_EVENT";
    public static final String CONNECT_SERVER_EVENT = "CONNECT_SERVER_EVENT";
    public static final String DISCONNECT_EVENT = "DISCONNECT_EVENT";
    public static final String DISPOSE_EVENT = "DISPOSE_EVENT";
    public static final String ENTITLEMENT_CHECK_RESPONSE = "ENTITLEMENT_CHECK_RESPONSE";
    public static final String MESSAGE_RECEIVED_EVENT = "MESSAGE_RECEIVED_EVENT";
    public static final String PAUSE_EVENT = "PAUSE_EVENT";
    public static final String PING_EVENT = "PING_EVENT";
    public static final String PING_SERVER_EVENT = "PING_SERVER_EVENT";
    public static final String PUBLISH_EVENT = "PUBLISH_EVENT";
    public static final String READER_DISCONNECT_EVENT = "READER_DISCONNECT_EVENT";
    public static final String READ_EVENT = "READ_EVENT";
    public static final String RECONNECT_EVENT = "RECONNECT_EVENT";
    public static final String REPUBLISH_EVENT = "REPUBLISH_EVENT";
    public static final String RESUME_EVENT = "RESUME_EVENT";
    public static final String SUBSCRIBE_EVENT = "SUBSCRIBE_EVENT";
    public static final String UNSUBSCRIBE_EVENT = "UNSUBSCRIBE_EVENT";
    public static final String WRITE_EVENT = "WRITE_EVENT";

    /**
     * info is a plain Object, so its type can vary by event and needs checking before a cast.
     */
    void log(String event, Object info);
}
