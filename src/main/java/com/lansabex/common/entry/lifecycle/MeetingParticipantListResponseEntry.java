/*
 * Nests a response in three levels. The top level holds status strings and a dataEntry, the
 * dataEntry holds a participant list, and each ParticipantListEntry holds its own list of
 * MemberEntry records.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class MeetingParticipantListResponseEntry extends Entry {
    public dataEntry data;
    public String message;
    public String resultCode;
    public String statusCode;

    public static class dataEntry extends Entry {
        public String conferenceNo;
        @EntryField(type = ParticipantListEntry.class) public ArrayList<ParticipantListEntry> participants;
        /**
         * Boxed Integer, so status can be null and must be checked before unboxing.
         */
        public Integer status;
        public String title;
    }

    public static class ParticipantListEntry extends Entry {
        public String email;
        /**
         * Each participant carries a list of members rather than a single member, and the list is
         * null until set.
         */
        @EntryField(type = MemberEntry.class) public ArrayList<MemberEntry> member;
        public Integer status;
        public String userType;
    }

    public static class MemberEntry extends Entry {
        public String companyCode;
        public String companyName;
        public String email;
        public String meetingTimeZoneId;
        public String memberName;
        public String profileImageUrl;
    }
}
