/*
 * Holds quick reaction details for one chat room and uuid as QuickReactionUserInfoEntry items.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * 빠른 반응 사용자 정보 Entry
 */
public class UserInfoQuickReactionEntry extends Entry {
    public String chatroomid;
    public String uuid;
    /**
     * Starts empty, not null; the annotation names the list's element type.
     */
    @EntryField(type = QuickReactionUserInfoEntry.class)
    public ArrayList<QuickReactionUserInfoEntry> reactioninfo = new ArrayList<QuickReactionUserInfoEntry>();
}
