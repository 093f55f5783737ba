/*
 * Wraps a list of VipAlarmInfoEntry records in one Entry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VipAlarmListInfoEntry extends Entry{


	/**
	 * Names the element class, which the list's erased generic type cannot give at runtime.
	 */
	@EntryField(type=VipAlarmInfoEntry.class)
	public ArrayList<VipAlarmInfoEntry> vipalarminfolist;
	

}
