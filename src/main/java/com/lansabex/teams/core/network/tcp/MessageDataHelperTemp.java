/*
 * Provides one lazily created shared instance with id generators for chatrooms, messages and
 * requests, and a message insert method that returns false.
 */
package com.lansabex.teams.core.network.tcp;

import com.lansabex.teams.workspace.message.ChannelEntity;

import unnamed.MessageInfo2;

public final class MessageDataHelperTemp {

    private static MessageDataHelperTemp mInstance;


    // singleton pattern
    private MessageDataHelperTemp() {

    }

    public static MessageDataHelperTemp getInstance() {
        if (mInstance == null) {
            mInstance = new MessageDataHelperTemp();
        }

        return mInstance;
    }


    public boolean insertNewMessage(ChannelEntity channel, MessageInfo2 message) {
        return false;
    }

    /**
     * Each id generator returns System.nanoTime() at the moment of the call, a monotonic
     * nanosecond counter with an arbitrary origin, not wall-clock time.
     */
    public long createChatroomId() {
        return System.nanoTime();
    }

    public long createMessageId() {
        return System.nanoTime();
    }


    public long createRequestId() {
        return System.nanoTime();
    }


}
