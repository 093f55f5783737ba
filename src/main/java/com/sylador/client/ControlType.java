/*
 * Kinds of control message that EventLoopThread.dispatch routes, one case for each.
 */
package com.sylador.client;

public enum ControlType {
    SUBSCRIBE,
    UNSUBSCRIBE,
    WHOISONLINE_ACK,
    SUBSCRIPTION_COUNT_ACK,
    SYNC,
    ENTITLEMENT_CHECK,
    PROBE
}
