/*
 * A list of SearchIdTeamsEntry items with the same shape as SearchIdListEntry, but extending
 * TeamsEntry rather than Entry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class SearchIdListTeamsEntry extends TeamsEntry{

    @EntryField(type = SearchIdTeamsEntry.class)
    public ArrayList<SearchIdTeamsEntry> singleIdList;

}
