/*
 * Wraps one SearchResultEntry under userSearchResult; it holds a single result object, not a list.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class SearchResultListEntry extends Entry {

    @EntryField(type = SearchResultEntry.class)
    public SearchResultEntry userSearchResult;
}
