/*
 * Receives connect and disconnect events with their ClientCommand, and resets.
 */
package com.sylador.client;

public interface ChannelListener2 {
    public void onConnected(ClientCommand command);
    public void onDisconnected(ClientCommand command);
    public void onReset();
}
