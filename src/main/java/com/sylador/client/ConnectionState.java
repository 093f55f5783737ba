/*
 * Four connection states, from disconnected up to connected with a session.
 */
package com.sylador.client;

public enum ConnectionState {

    DISCONNECT,
    CONNECTED,
    NEED_SESSION,
    WITH_SESSION,
}
