/*
 * Holds one page of PortalSearchGroupDetailEntry items with four int paging counts: total
 * elements, page number, total pages and page size.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * 포탈그룹 Search 상세 object
 */
public class PortalSearchDetailResult extends Entry {
	@EntryField(type = PortalSearchGroupDetailEntry.class)
	public ArrayList<PortalSearchGroupDetailEntry> elements;
	public int totalElements;
	public int pageNumber;
	public int totalPages;
	public int pageSize;
}
