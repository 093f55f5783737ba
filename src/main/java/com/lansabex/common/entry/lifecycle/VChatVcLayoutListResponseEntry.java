/*
 * Holds a layout-list response made of a deviceLayoutId plus a paneList of VChatLayoutListEntry
 * items, each giving a pane's index and type as Strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcLayoutListResponseEntry extends Entry {
	public static class VChatLayoutListEntry extends Entry {
		public String index;
		public String type;
	}

	public String deviceLayoutId;
	@EntryField(type = VChatLayoutListEntry.class)
	public ArrayList<VChatLayoutListEntry> paneList;
}
