/*
 * Extends SylaDorListener with entitlement checks for publish and subscribe, plus subject
 * subscribe and unsubscribe callbacks.
 */
package com.sylador.client;

public interface SylaDorInteractiveListener extends SylaDorListener {
    void onEntitlementPublishCheck(SylaDorEntitlementEvent sylaDorEntitlementEvent);

    void onEntitlementSubscribeCheck(SylaDorEntitlementEvent sylaDorEntitlementEvent);

    void onSubscribe(String subject);

    void onUnsubscribe(String subject);
}
