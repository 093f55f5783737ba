/*
 * One page of member search results: a count, a hasMore flag and the member list, each left null
 * when absent.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class SearchResultEntry extends Entry {

    public Integer searchResultCount;

    public Boolean hasMore;

    @EntryField(type = SearchMemberEntry.class)
    public ArrayList<SearchMemberEntry> searchResultList;

}
