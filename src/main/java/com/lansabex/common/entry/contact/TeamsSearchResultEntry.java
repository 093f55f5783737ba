/*
 * One page of Teams member search results: a count, a hasMore flag and the member list, each left
 * null when absent.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class TeamsSearchResultEntry extends TeamsEntry {

    public Integer searchResultCount;

    public Boolean hasMore;

    @EntryField(type = TeamsSearchMemberEntry.class)
    public ArrayList<TeamsSearchMemberEntry> searchResultList;

}
