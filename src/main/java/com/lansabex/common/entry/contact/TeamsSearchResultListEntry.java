/*
 * Wraps one TeamsSearchResultEntry under userSearchResult; it holds a single result object, not a
 * list.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class TeamsSearchResultListEntry extends TeamsEntry {

    @EntryField(type = TeamsSearchResultEntry.class)
    public TeamsSearchResultEntry userSearchResult;

}
