/*
 * Names the kinds of command a ClientCommand carries; the type decides which payload fields are
 * set.
 */
package com.sylador.client;

public enum CommandType {
    CONNECT,
    DISPOSE,
    RESUME,
    PAUSE,
    SUBSCRIBE_EMPTY,
    SUBSCRIBE,
    UNSUBSCRIBE,
    KEEP_ALIVE_TIMEOUT,
    SEND_RESET_PING,
    RECONNECT,
    SERVER_MESSAGE,
    READER_DISCONNECT,
    PUBLISH,
    SERVER_PING
}
