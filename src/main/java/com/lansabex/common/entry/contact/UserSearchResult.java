package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * Result of a member search.
 */
public class UserSearchResult extends Entry{

	/**
	 * The annotation names the element class, since the list's generic type is erased at runtime.
	 */
	@EntryField(type=SearchMemberEntry.class)
	public ArrayList<SearchMemberEntry> searchResultList;

	/* Value :  true, false
	 * Description : Whether more results are available.
	 * */
	public Boolean hasMore;
}
