/*
 * Tells whether a ClientEvent is a status event or a message event.
 */
package com.sylador.client;

public enum EventType {
    STATUS,
    MESSAGE
}
