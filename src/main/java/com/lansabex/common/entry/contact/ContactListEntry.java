/*
 * Wraps a list of UserEntry items under the name contactList.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class ContactListEntry extends Entry {

    @EntryField(type = UserEntry.class)
    public List<UserEntry> contactList;
}
