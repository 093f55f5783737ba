/*
 * Holds a chat room's pinned messages with their total count and a string-valued hasmore marker.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

/**
 * 응답 데이터 Entry
 */
public class PinListResponseEntry extends TeamsEntry {
    public String chatroomId;
    public int totalCount;
    public ArrayList<PinMessageEntry> pinlist;
    public String hasmore;
}
