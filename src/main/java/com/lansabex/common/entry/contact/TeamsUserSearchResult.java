/*
 * Teams member search results with a hasMore flag but, unlike TeamsSearchResultEntry, no result
 * count.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class TeamsUserSearchResult extends TeamsEntry{

    public Boolean hasMore;

    @EntryField(type = TeamsSearchMemberEntry.class)
    public ArrayList<TeamsSearchMemberEntry> searchResultList;
}
