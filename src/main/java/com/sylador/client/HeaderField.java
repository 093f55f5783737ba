/*
 * Names every header a message can carry. The ordinal only indexes mapping tables such as
 * BinaryProtocol's, and the wire code comes from those tables. A new constant therefore needs a
 * code in each ProtocolMapping subclass, or that subclass's constructor fails when it indexes with
 * -1.
 */
package com.sylador.client;

public enum HeaderField {
    SUBJECT,
    DATA,
    SEQ,
    SEQ_ID,
    ENCODING,
    SESSION_ID,
    DOMAIN,
    CALLBACK,
    IFRAME_FUNCTION,
    ERROR,
    PUBLISH_PASSWORD,
    TIMESTAMP,
    DOUBLE_PING,
    SUBJECT_CACHE_END,
    ENTITLEMENT_TOKEN,
    ENTITLEMENT_STATUS,
    WORKGROUP,

    ACK_SUBSCRIBE,
    ACK_UNSUBSCRIBE,
    ACK_PUBLISH,

    AGENT_NAME,
    FIELD_NAME,
    FIELD_DATA,

    CONFLATION_TIME,
    AGENT_TYPE,
    PUSH_NOTIFICATION,
    MESSAGE_TYPE,
    USER_AGENT,
    SESSION_TYPE,
    SERVER_CLIENT_PING_TIME,

    CLOSURE,
    GUARANTEED_DELIVERY,

    HISTORICAL_MESSAGES,

    REPLY_SUBJECT,

    VERSION,
    PUBLISH_SAMPLE,

    ENTITLEMENT_STATUS_MOTIVE,

    PUBLISH_SAMPLE_TIMESTAMP,
    EXTERNAL_TOKEN,
}
