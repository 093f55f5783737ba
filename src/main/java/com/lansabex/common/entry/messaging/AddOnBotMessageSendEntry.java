/*
 * Request body naming a chatroom, a bot user and the bot message type.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class AddOnBotMessageSendEntry extends Entry {
    public long chatroomId;
    public long botUserId;
    public String botMessageType;
}
