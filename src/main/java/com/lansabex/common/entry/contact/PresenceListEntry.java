/*
 * Holds a long syncTime and a list of PresenceEntry items, with the element class named in
 * @EntryField.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class PresenceListEntry extends Entry {
	public long syncTime;
	@EntryField(type = PresenceEntry.class)
	public ArrayList<PresenceEntry> pList;
}
