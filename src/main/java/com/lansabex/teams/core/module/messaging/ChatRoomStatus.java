/*
 * Maps chat room states to the strings "active" and "idle" and back again.
 */
package com.lansabex.teams.core.module.messaging;

public enum ChatRoomStatus {
    ACTIVE ("active"),
    IDLE ("idle");

    public String value;

    ChatRoomStatus(String value) {
        this.value = value;
    }

    /**
     * Scans the constants in order and returns null for an unknown or null string, since null
     * never equals a constant's value.
     */
    public static ChatRoomStatus fromValue(String value) {
        for (ChatRoomStatus status : ChatRoomStatus.values()) {
            if (status.getValue().equals(value)) return status;
        }

        return null;
    }

    public String getValue() {
        return value;
    }
}
