/*
 * Wraps a list of PhoneBookEntry items, with the element class named in @EntryField.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class PhoneListEntry extends Entry {

	@EntryField(type = PhoneBookEntry.class)
	public List<PhoneBookEntry> phoneList;
}
