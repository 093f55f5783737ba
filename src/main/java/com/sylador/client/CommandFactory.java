/*
 * Builds each kind of ClientCommand through static helpers, so the caller names the intent and the
 * matching constructor and CommandType are chosen here. Connect, dispose, pause, resume, reset
 * ping and server ping carry nothing but their type and context.
 */
package com.sylador.client;

import java.util.List;

public class CommandFactory {
    public static ClientCommand serverMessage(OperationMessage serverMessage, ReaderThread reader, Object context) {
        return new ClientCommand(CommandType.SERVER_MESSAGE, serverMessage, reader, context);
    }

    public static ClientCommand subscribe(List subjects, int level, int mode, Object context) {
        return new ClientCommand(CommandType.SUBSCRIBE, subjects, level, mode, context);
    }

    /**
     * The reason string goes into the command's info field, which getInfo returns.
     */
    public static ClientCommand reconnect(String reason, Object context) {
        return new ClientCommand(CommandType.RECONNECT, reason, context);
    }

    public static ClientCommand readerDisconnect(String reason, Object context) {
        return new ClientCommand(CommandType.READER_DISCONNECT, reason, context);
    }

    /**
     * Reuses the subscribe constructor with level and mode set to 0, so the result differs from a
     * subscribe command only in its type.
     */
    public static ClientCommand unsubscribe(List subjects, Object context) {
        return new ClientCommand(CommandType.UNSUBSCRIBE, subjects, 0, 0, context);
    }

    public static ClientCommand publish(SylaDorMessage message, Object context) {
        return new ClientCommand(CommandType.PUBLISH, message, context);
    }

    public static ClientCommand connect(Object context) {
        return new ClientCommand(CommandType.CONNECT, context);
    }

    public static ClientCommand dispose(Object context) {
        return new ClientCommand(CommandType.DISPOSE, context);
    }

    public static ClientCommand pause(Object context) {
        return new ClientCommand(CommandType.PAUSE, context);
    }

    public static ClientCommand resume(Object context) {
        return new ClientCommand(CommandType.RESUME, context);
    }

    public static ClientCommand sendResetPing(Object context) {
        return new ClientCommand(CommandType.SEND_RESET_PING, context);
    }

    public static ClientCommand serverPing(Object context) {
        return new ClientCommand(CommandType.SERVER_PING, context);
    }
}
