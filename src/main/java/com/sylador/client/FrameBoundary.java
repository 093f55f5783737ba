/*
 * Marks in a GrowableBuffer that bound a WebSocket frame's body, set by WebSocketFramer.
 */
package com.sylador.client;

enum FrameBoundary {
    BODY_START,
    BODY_END
}
