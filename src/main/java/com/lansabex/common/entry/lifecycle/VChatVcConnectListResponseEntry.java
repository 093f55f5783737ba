/*
 * Lists connected devices as VChatVcConnectListEntry rows. Here deviceId is a String and status a
 * primitive int that defaults to 0, whereas the reserve device classes hold deviceId as an int.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatVcConnectListResponseEntry extends Entry {

    public static class VChatVcConnectListEntry extends Entry {
        public String deviceId;
        public String actorId;
        public int status;
        public String korDeviceName;
        public String engDeviceName;
    }

    @EntryField(type = VChatVcConnectListEntry.class)
    public ArrayList<VChatVcConnectListEntry> devices;
}
