/*
 * Carries one client command: a CommandType plus whatever payload that type needs. Each of the
 * five constructors sets its own subset of fields, and all other fields stay null or zero. Every
 * constructor sets the context object, but the other getters are only meaningful for some types,
 * so check getType before reading them. CommandFactory chooses the constructor that matches each
 * type.
 */
package com.sylador.client;

import java.util.Arrays;
import java.util.List;

public class ClientCommand {
    private CommandType type;
    private SylaDorMessage message;
    private Object context;
    private OperationMessage serverMessage;
    private ReaderThread reader;
    private String info;
    private List subjects;
    private int level;
    private int mode;

    /**
     * Used for PUBLISH; serverMessage, reader, info and subjects stay null.
     */
    public ClientCommand(CommandType typeArg, SylaDorMessage messageArg, Object contextArg) {
        type = typeArg;
        message = messageArg;
        context = contextArg;
    }

    /**
     * Used for SERVER_MESSAGE; it pairs the received message with the ReaderThread that delivered
     * it.
     */
    public ClientCommand(CommandType typeArg, OperationMessage serverMessageArg, ReaderThread readerArg, Object contextArg) {
        type = typeArg;
        serverMessage = serverMessageArg;
        reader = readerArg;
        context = contextArg;
    }

    public ClientCommand(CommandType typeArg, Object contextArg) {
        type = typeArg;
        context = contextArg;
    }

    /**
     * Used for RECONNECT and READER_DISCONNECT, where info holds the reason text.
     */
    public ClientCommand(CommandType typeArg, String infoArg, Object contextArg) {
        type = typeArg;
        info = infoArg;
        context = contextArg;
    }

    /**
     * Used for SUBSCRIBE and UNSUBSCRIBE; the unsubscribe factory passes 0 for both level and
     * mode.
     */
    public ClientCommand(CommandType typeArg, List subjectsArg, int levelArg, int modeArg, Object contextArg) {
        type = typeArg;
        subjects = subjectsArg;
        level = levelArg;
        mode = modeArg;
        context = contextArg;
    }

    public CommandType getType() {
        return type;
    }

    public OperationMessage getServerMessage() {
        return serverMessage;
    }

    public SylaDorMessage getMessage() {
        return message;
    }

    public ReaderThread getReader() {
        return reader;
    }

    public Object getContext() {
        return context;
    }

    public String getInfo() {
        return info;
    }

    public List getSubjects() {
        return subjects;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CM=[");
        sb.append("o=").append(type).append(",");
        sb.append("i=").append(info).append(",");
        sb.append("m=").append(serverMessage).append(",");
        sb.append("mdsM=").append(message).append(",");
        sb.append("r").append(reader).append(",");
        sb.append("cl").append(level).append(",");
        sb.append("hi").append(mode).append(",");
        sb.append("ctx=").append(context).append(",");
        sb.append("s=").append(subjects != null ? Arrays.toString(subjects.toArray()) : "null");
        sb.append("]");
        return sb.toString();
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }
}
