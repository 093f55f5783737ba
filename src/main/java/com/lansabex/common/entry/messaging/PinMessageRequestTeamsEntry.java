/*
 * Identifies one message in one chat room for a pinned-message query.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 고정된 메시지 질의 Entry
 */
public class PinMessageRequestTeamsEntry extends TeamsEntry {
    public Long chatroomId;
    public Long msgId;
}
