/*
 * TeamsEntry counterpart of the announcement list, holding Teams announcement entries; the list
 * starts as null.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class ChatAnnouncementMessageListTeamsEntry extends TeamsEntry {
    public ArrayList<ChatAnnouncementMessageTeamsEntry> announcement;
}
