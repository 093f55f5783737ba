/*
 * Holds a virtual chat's channel id, start time and status code, all as strings.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * Virtual Chat 정보 Entry
 */
public class VChatRoomInfoEntry extends Entry {
    public String vchatChannelId;
    public String vchatStartTime;
    public String vchatStatusCode;
}
