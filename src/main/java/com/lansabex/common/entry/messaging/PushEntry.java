/*
 * Holds one push notification's sender, receiver, message text, device, chat room, numeric types
 * and flags, all as nullable boxed values.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * Push알림 Entry
 */
public class PushEntry extends Entry {
    public Long senderID;
    public String sender;
    public Long receiverID;
    public Long msgID;
    public String message;
    public String message_eng;
    public Long deviceID;
    public Long sentTime;
    public Integer notiType;
    public Boolean active;
    public Integer msgType;
    public Long chatroomID;
    public Integer chatType;
    public Boolean truncated;
}
