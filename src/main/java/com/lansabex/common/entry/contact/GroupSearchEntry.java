/*
 * Holds a list of GroupDetailEntry results and a nullable hasMore flag, where null is distinct
 * from false.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GroupSearchEntry extends Entry {

	@EntryField(type = GroupDetailEntry.class)
	public ArrayList<GroupDetailEntry> searchResultList;
	public Boolean hasMore;
}
