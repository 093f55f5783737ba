/*
 * Holds one ConnectionState, starting at DISCONNECT, with synchronized reads and writes shared
 * across threads.
 */
package com.sylador.client;

public class ConnectionStateHolder {

    private ConnectionState state = ConnectionState.DISCONNECT;

    public synchronized ConnectionState getState() {
        return state;
    }

    public synchronized void setState(ConnectionState newState) {
        this.state = newState;
    }
}
