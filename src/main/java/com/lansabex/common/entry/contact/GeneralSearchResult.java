/*
 * Combined search result holding userSearchResult and a GroupSearchEntry named deptSearchResult;
 * each stays null until set.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class GeneralSearchResult extends Entry{

	public UserSearchResult userSearchResult;
	public GroupSearchEntry deptSearchResult;
}
