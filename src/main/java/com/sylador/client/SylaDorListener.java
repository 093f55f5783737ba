/*
 * Callback contract for incoming messages through onMessage and status changes through onStatus,
 * plus the string constants used for status values, reconnect policy names and transport names.
 * SylaDorClient stores the policy and transport choices as these strings, so a value outside the
 * constants is not rejected by its setters.
 */
package com.sylador.client;

public interface SylaDorListener {
    /**
     * Reconnect policy names; SylaDorClient defaults to TRUNCATED_EXPONENTIAL_BACKOFF.
     */
    public static final String CONSTANT_WINDOW_BACKOFF = "CONSTANT_WINDOW_BACKOFF";
    /**
     * Text for configuration errors about a server or a subject.
     */
    public static final String INFO_ERROR_INVALID_SERVER = "invalid server for client configuration";
    public static final String INFO_ERROR_INVALID_SUBJECT = "invalid subject for client configuration";
    /**
     * NOTIFY_ strings cover data sync, publish outcomes, server up or down and subscribe results.
     */
    public static final String NOTIFY_DATA_RESYNC = "NOTIFY_DATA_RESYNC";
    public static final String NOTIFY_DATA_SYNC = "NOTIFY_DATA_SYNC";
    public static final String NOTIFY_PUBLISH_DENIED = "NOTIFY_PUBLISH_DENIED";
    public static final String NOTIFY_PUBLISH_FAILED = "NOTIFY_PUBLISH_FAILED";
    public static final String NOTIFY_PUBLISH_NO_SUBSCRIBER = "NOTIFY_PUBLISH_NO_SUBSCRIBER";
    public static final String NOTIFY_PUBLISH_OK = "NOTIFY_PUBLISH_OK";
    public static final String NOTIFY_SERVER_DOWN = "NOTIFY_SERVER_DOWN";
    public static final String NOTIFY_SERVER_UP = "NOTIFY_SERVER_UP";
    public static final String NOTIFY_SUBSCRIBE_ALLOW = "NOTIFY_SUBSCRIBE_ALLOW";
    public static final String NOTIFY_SUBSCRIBE_DENY = "NOTIFY_SUBSCRIBE_DENY";
    public static final String NOTIFY_SUBSCRIBE_TIMEOUT = "NOTIFY_SUBSCRIBE_TIMEOUT";
    /**
     * SERVICE_ strings describe the service lifecycle from start to destroyed, including loss of
     * network.
     */
    public static final String SERVICE_DESTROYED = "SERVICE_DESTROYED";
    public static final String SERVICE_DOWN_NO_NETWORK = "SERVICE_DOWN_NO_NETWORK";
    public static final String SERVICE_RUNNING = "SERVICE_RUNNING";
    public static final String SERVICE_START = "SERVICE_START";
    public static final String SERVICE_STOPPED = "SERVICE_STOPPED";
    /**
     * Transport names; SylaDorClient defaults to TRANSPORT_HTTP.
     */
    public static final String TRANSPORT_HTTP = "TRANSPORT_HTTP";
    public static final String TRANSPORT_WEBSOCKET = "TRANSPORT_WEBSOCKET";
    public static final String TRUNCATED_EXPONENTIAL_BACKOFF = "TRUNCATED_EXPONENTIAL_BACKOFF";

    void onMessage(SylaDorMessage sylaDorMessage);

    void onStatus(String status, String info);
}
