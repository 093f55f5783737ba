/*
 * Holds a tree response made of three separate flat lists: companies, depth levels and devices,
 * each with its own entry type. Each list field carries an EntryField naming its element class,
 * because the generic type argument of ArrayList is erased at runtime. Only the device entries
 * carry a status and an existSubtree flag.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcTreeResponseEntry extends Entry {
	public static class VChatCompanyListEntry extends Entry {
		public String companyCode;
		public String engCompanyName;
		public String korCompanyName;
	}

	public static class VChatDepthListEntry extends Entry {
		public String depthCode;
		public String engDepthName;
		public String korDepthName;
	}

	public static class VChatDeviceListEntry extends Entry {
		public String deviceId;
		public String engDeviceName;
		public boolean existSubtree;
		public String korDeviceName;
		public int status;
	}

	@EntryField(type = VChatCompanyListEntry.class)
	public ArrayList<VChatCompanyListEntry> companyList;
	@EntryField(type = VChatDepthListEntry.class)
	public ArrayList<VChatDepthListEntry> depthList;
	@EntryField(type = VChatDeviceListEntry.class)
	public ArrayList<VChatDeviceListEntry> deviceList;
}
