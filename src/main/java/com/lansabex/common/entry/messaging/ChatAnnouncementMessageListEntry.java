/*
 * Wraps a list of announcement entries; the list stays null until it is assigned.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class ChatAnnouncementMessageListEntry extends Entry {
    public ArrayList<ChatAnnouncementMessageEntry> announcement;
}
