/*
 * Blocked-contact list of ContactEntry items, with a long syncTime kept alongside it.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class BlockContactEntry extends Entry {

    @EntryField(type=ContactEntry.class)
    public ArrayList<ContactEntry> blockedUserIDList;
    public long syncTime;
}
