/*
 * Entitlement check carrying a subject and token, answered through response.
 */
package com.sylador.client;

public interface SylaDorEntitlementEvent {
    String getSubject();

    String getToken();

    void response(boolean allowed);

    void response(boolean allowed, String detail);
}
