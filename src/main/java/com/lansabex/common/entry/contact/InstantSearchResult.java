/*
 * Holds one page of InstantSearchMemberEntry hits with int paging counts. It also holds
 * searchLang, alternativeKeyword and rcmdKeywords as plain strings.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class InstantSearchResult extends Entry {

	@EntryField(type = InstantSearchMemberEntry.class)
	public ArrayList<InstantSearchMemberEntry> elements;
	
	public String alternativeKeyword;
	public String searchLang;
	public String rcmdKeywords;
	public int totalElements;
	public int pageNumber;
	public int totalPages;
	public int pageSize;
}
