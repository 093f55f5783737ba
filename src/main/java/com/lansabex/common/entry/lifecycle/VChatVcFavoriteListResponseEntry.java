/*
 * Holds a favorite-device list response: one devices list of VChatVcFavoriteListEntry items, each
 * with a String id, eng and kor names and an int status.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcFavoriteListResponseEntry extends Entry {
	public static class VChatVcFavoriteListEntry extends Entry {
		public String deviceId;
		public String engDeviceName;
		public String korDeviceName;
		public int status;
	}

	@EntryField(type = VChatVcFavoriteListEntry.class)
	public ArrayList<VChatVcFavoriteListEntry> devices;
}
