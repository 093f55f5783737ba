/*
 * Wraps a List of TeamsSingleIdEntry items, with EntryField naming the element class that generics
 * erase.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class TeamsSingleIdListEntry extends TeamsEntry {

    @EntryField(type = TeamsSingleIdEntry.class)
    public List<TeamsSingleIdEntry> singleIdList;

}
