/*
 * Describes a device-info response as three levels of nested entries: the top-level devices list
 * holds VcDeviceInfo records, each record lists ScheduledConferenceEntry items, and each of those
 * lists ConferenceParticipantEntry items.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcDeviceInfoResponseEntry extends Entry {
	public static class ConferenceParticipantEntry extends Entry {
		public String engClassName;
		public String engCompanyName;
		public String engDepartmentName;
		public String engUserName;
		/**
		 * A boxed Boolean, so it can be null when no value was set, unlike the primitive fields
		 * elsewhere in this file.
		 */
		public Boolean host;
		public String korClassName;
		public String korCompanyName;
		public String korDepartmentName;
		public String korUserName;
		public String userId;
	}

	public static class ScheduledConferenceEntry extends Entry {
		public String endTime;
		@EntryField(type = ConferenceParticipantEntry.class)
		public ArrayList<ConferenceParticipantEntry> majorParticipantList;
		public String startTime;
		public String title;
	}

	public static class VcDeviceInfo extends Entry {
		@EntryField(type = ScheduledConferenceEntry.class)
		public ArrayList<ScheduledConferenceEntry> conferenceList;
		/**
		 * An int here, while the favorite-list and search entries carry deviceId as a String.
		 */
		public int deviceId;
		public String engDeviceName;
		public String korDeviceName;
		public int status;
	}

	@EntryField(type = VcDeviceInfo.class)
	public ArrayList<VcDeviceInfo> devices;
}
