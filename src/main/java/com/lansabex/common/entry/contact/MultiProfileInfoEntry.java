package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * Holds ProfileInfoEntry items; the list starts null until assigned.
 */
public class MultiProfileInfoEntry extends Entry {

	@EntryField(type = ProfileInfoEntry.class)
	public ArrayList<ProfileInfoEntry> profileList;
}
