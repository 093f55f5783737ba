/*
 * One page of instant-search results, with paging counters, a search language and keyword hints;
 * elements holds the member hits. The int counters read as 0 when unset.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class TeamsInstantSearchResult extends TeamsEntry {
    public int pageNumber;
    public int pageSize;
    public int totalPages;
    public int totalElements;
    public String searchLang;
    public String rcmdKeywords;
    public String alternativeKeyword;


    @EntryField(type = TeamsInstantSearchMemberEntry.class)
    public ArrayList<TeamsInstantSearchMemberEntry> elements;


}
