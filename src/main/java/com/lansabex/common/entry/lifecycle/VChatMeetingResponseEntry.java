/*
 * Holds the meeting room strings, a nested data detail, and the rtnData and rtnCode objects.
 * getResult and setResult read and write the same data field under a different name.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class VChatMeetingResponseEntry extends TeamsEntry {
    public String roomNo;
    public String token;
    public String hostEnterUrl;
    public String enterPwd;
    public String commonUrl;
    @EntryField(type = VChatMeetingDetailEntry.class)
    public VChatMeetingDetailEntry data;

    public RtnDataEntry rtnData;
    public RtnCodeEntry rtnCode;
    public VChatMeetingDetailEntry getResult() {
        return data;
    }

    public void setResult(VChatMeetingDetailEntry result) {
        this.data = result;
    }

    public static class RtnDataEntry {
        public String knoxmeetingUrl;
        public String value;
    }

    public static class RtnCodeEntry{
        public String code;
        public String messege;
        public String value;
    }
}
