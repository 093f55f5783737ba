/*
 * Holds a contact list of TeamsUserEntry items, each carrying only a numeric user ID.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class TeamsContactListEntry extends TeamsEntry {

    @EntryField(type = TeamsUserEntry.class)
    public List<TeamsUserEntry> contactList;


}
