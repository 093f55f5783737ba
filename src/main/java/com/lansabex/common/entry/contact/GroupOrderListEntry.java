/*
 * Wraps a list of GroupOrderEntry items, with the element class named in @EntryField.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class GroupOrderListEntry extends Entry {
	@EntryField(type = GroupOrderEntry.class)
	public List<GroupOrderEntry> groupList;
}
