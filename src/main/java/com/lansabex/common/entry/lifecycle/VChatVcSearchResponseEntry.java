/*
 * Holds a device search response whose devices list contains VChatVcDeviceListEntry items, each
 * with a String id, eng and kor names and an int status.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcSearchResponseEntry extends Entry {
	public static class VChatVcDeviceListEntry extends Entry {
		public String deviceId;
		public String engDeviceName;
		public String korDeviceName;
		public int status;
	}

	@EntryField(type = VChatVcDeviceListEntry.class)
	public ArrayList<VChatVcDeviceListEntry> devices;
}
