/*
 * Mirrors PushEntry field for field but extends TeamsEntry instead of Entry; every field is a
 * boxed type and may be null.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * Push알림 Entry
 */
public class PushTeamsEntry extends TeamsEntry {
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
