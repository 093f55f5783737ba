/*
 * Result of adding department members: blocked users and added contacts as ContactEntry lists,
 * plus the new group member count.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class AddDepartmentMemberEntry extends Entry {

    @EntryField(type = ContactEntry.class)
    public ArrayList<ContactEntry> blockedUserIDList;
    @EntryField(type = ContactEntry.class)
    public ArrayList<ContactEntry> contactList;
    
    public int newGroupMemberCount;

}
