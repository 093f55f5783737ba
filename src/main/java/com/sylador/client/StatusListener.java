/*
 * Receives a ClientCommand through its single handle method.
 */
package com.sylador.client;

public interface StatusListener {
    public void handle(ClientCommand command);
}
