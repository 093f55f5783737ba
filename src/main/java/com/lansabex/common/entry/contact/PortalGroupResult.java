/*
 * Holds one page of PortalGroupEntry items, with the total element count, page number, total pages
 * and page size as ints.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class PortalGroupResult extends Entry {
	@EntryField(type = PortalGroupEntry.class)
	public ArrayList<PortalGroupEntry> elements;
	public int totalElements;
	public int pageNumber;
	public int totalPages;
	public int pageSize;
}
