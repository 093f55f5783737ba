/*
 * Sync payload bundling contacts, groups, deletions, blocked users and blocked chat bots as typed
 * lists, with a long syncTime. Each list names its element class through the annotation, and three
 * of the lists share ContactEntry as their element type.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ContactAndGroupEntry extends Entry {

    @EntryField(type=ContactEntry.class)
    public ArrayList<ContactEntry> contactList;
    @EntryField(type=GroupEntry.class)
    public ArrayList<GroupEntry> groupList;
    @EntryField(type=DeleteEntry.class)
    public ArrayList<DeleteEntry> deleteList;
    @EntryField(type=ContactEntry.class)
    public ArrayList<ContactEntry> blockedUserIDList;
    @EntryField(type=ContactEntry.class)
    public ArrayList<ContactEntry> blockedChatBotList;
    
    public long syncTime;

}
