/*
 * Lifecycle: RUNNING allows pause, PAUSE allows resume, TERMINATE stops reconnect.
 */
package com.sylador.client;

public enum ConnectionState2 {
    TERMINATE,
    PAUSE,
    RUNNING
}
