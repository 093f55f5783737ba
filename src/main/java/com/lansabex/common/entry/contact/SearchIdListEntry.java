/*
 * Wraps a list of single-ID search items, with EntryField naming the element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class SearchIdListEntry extends Entry {

    @EntryField(type = SearchIdEntry.class)
    public ArrayList<SearchIdEntry> singleIdList;

}
