/*
 * Wraps SingleIdEntry items, declared as List rather than ArrayList, with EntryField naming the
 * element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class SingleIdListEntry extends Entry {

    @EntryField(type = SingleIdEntry.class)
    public List<SingleIdEntry> singleIdList;

}
