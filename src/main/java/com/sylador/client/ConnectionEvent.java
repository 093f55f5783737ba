/*
 * Connection events passed to ClientApi.subscribe; connect passes CONNECT.
 */
package com.sylador.client;

public enum ConnectionEvent {
    CONNECT,
    RESET
}
