/*
 * Wraps a List of TeamsUserIdEntry items, each holding one numeric userId.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class TeamsUserListEntry extends TeamsEntry {

    @EntryField(type = TeamsUserIdEntry.class)
    public List<TeamsUserIdEntry> userIdList;

}
