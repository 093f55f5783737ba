/*
 * Lazily creates one shared instance whose id methods each return the current System.nanoTime
 * reading; insertNewMessage returns false for every chatroom and message passed to it.
 */
package com.lansabex.mysinglesquare.core.network.tcp;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import unnamed.MessageKey;

public final class MessageDataHelperTemp {
    private static MessageDataHelperTemp mInstance = null;

    private MessageDataHelperTemp() {
    }

    public static MessageDataHelperTemp getInstance() {
        if (mInstance == null) {
            mInstance = new MessageDataHelperTemp();
        }
        return mInstance;
    }

    /**
     * Chatroom, message and request ids all come from the same nanosecond clock, so the id alone
     * does not show which of the three methods produced it.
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

	public boolean insertNewMessage(ChatroomEntity chatroom, MessageKey message) {
		return false;
	}
}
