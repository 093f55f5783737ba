/*
 * Receives messages with a context object and supplies server strings.
 */
package com.sylador.client;

public interface ServerMessageListener {
    void onMessage(SylaDorMessage message, Object messageContext);
    String[] getServers();
}
