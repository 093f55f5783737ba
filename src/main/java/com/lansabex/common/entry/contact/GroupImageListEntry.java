/*
 * Wraps a list of GroupImageEntry. The annotation records the element class, which erasure drops
 * from the list type.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class GroupImageListEntry extends Entry {
	@EntryField(type = GroupImageEntry.class)
	public List<GroupImageEntry> groupList;
}
