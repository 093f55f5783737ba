/*
 * Paged list of DeptMemberInfoEntry items, with the total, page number, page count and page size
 * held as int fields.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class DeptMemberInfoListEntry extends Entry {
    public int totalElements;
    public int pageNumber;
    public int totalPages;
    public int pageSize;
    @EntryField(type = DeptMemberInfoEntry.class)
    public ArrayList<DeptMemberInfoEntry> elements;
}
