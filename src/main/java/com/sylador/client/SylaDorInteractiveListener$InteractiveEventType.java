/*
 * Two interactive event kinds: subscription and entitlement checks.
 */
package com.sylador.client;

public enum SylaDorInteractiveListener$InteractiveEventType {
    SUBSCRIPTION,
    ENTITLEMENT
}
