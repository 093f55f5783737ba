/*
 * Transport from config; WEBSOCKET switches framing, encoding and parsing in ClusterConnection.
 */
package com.sylador.client;

public enum TransportType {
    HTTP,
    WEBSOCKET
}
