/*
 * Read-only view of a control message: its ControlType, the underlying message, and the ok flag
 * and motive that EventLoopThread puts into entitlement responses.
 */
package com.sylador.client;

public class ControlMessage {
    private SylaDorMessage message;
    private ControlType type;
    private boolean ok;
    private String motive;

    public boolean isOk() {
        return ok;
    }

    public SylaDorMessage getMessage() {
        return message;
    }

    public ControlType getType() {
        return type;
    }

    public String getMotive() {
        return motive;
    }
}
