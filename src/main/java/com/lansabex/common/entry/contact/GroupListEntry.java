/*
 * Wraps an ArrayList of GroupEntry, with the element class named in @EntryField.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GroupListEntry extends Entry {
	@EntryField(type = GroupEntry.class)
	public ArrayList<GroupEntry> groupList;
}
