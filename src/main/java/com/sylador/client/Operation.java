/*
 * Message operations. Ordinals index each mapping's code table, and every constant needs a code
 * there for the ProtocolMapping constructor to succeed.
 */
package com.sylador.client;

public enum Operation {
    SUBSCRIBE,
    UNSUBSCRIBE,
    PUBLISH,
    PING,
    IFRAME,
    DISCONNECT,
    AGENT_CONNECT,
    RECOVERY_CACHE,
    RECOVERY_IMAGE,
    ENTITLEMENT_CHECK,
    RESET_SUBJECT,
    PROXY,
    ACK,
    STALE,
    ADD_DATA_REF,
    CLIENT_PUBLISH,
    CLIENT_PUBLISH_RESPONSE,
    SYNC_SUBSCRIPTION,
    PUBLISH_ACK
}
