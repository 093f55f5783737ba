/*
 * Encodes a message's read-acknowledgement state as the integers 0 to 2. fromValue maps any
 * unmatched integer, such as 7, back to UNREAD.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

public enum ReadAckState {
    UNREAD(0),
    READ_LOCAL(1),
    READ_SERVER(2),
    ;

    public int value;

    ReadAckState(int value) {
        this.value = value;
    }

    public static ReadAckState fromValue(int value) {
        for (ReadAckState state : ReadAckState.values()) {
            if (state.value == value) {
                return state;
            }
        }
        return ReadAckState.UNREAD;
    }

    public int getValue() {
        return value;
    }
}
