/*
 * Wraps a List of UserIdEntry items, with EntryField naming the element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class UserListEntry extends Entry {

    @EntryField(type = UserIdEntry.class)
    public List<UserIdEntry> userIdList;

}
