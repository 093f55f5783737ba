/*
 * Models a calendar event. It has text fields, start and end times, an all-day marker, a calendar
 * ID, and lists of attendees and public targets. Three nested static classes define the time,
 * attendee and target records. The list fields name their element classes through EntryField,
 * because Java generics erase element types at runtime.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ScheduleEntry extends Entry {
    public String uid;
    public String iCalUid;
    public String subject;
    public String contents;
    public String place;
    public TimeEntry startTime;
    public TimeEntry endTime;
    public String allDayYn;
    public String registTypeCd;
    public String level;
    public String calendarId;

    @EntryField(type = AttendeeEntry.class)
    public ArrayList<AttendeeEntry> attendees;

    @EntryField(type = PublicTargetEntry.class)
    public ArrayList<PublicTargetEntry> publicTargets;

    public static class TimeEntry extends Entry {
        public String dateTime;
        public String timeZone;
        public String date;
    }

    public static class AttendeeEntry extends Entry {
        public String type;
        public String email;
        public String id;
        public String displayName;
        public String scheduleStatus;
        public String replyStatus;
        public String sourceType;
        public int seq;
        /**
         * Starts as false rather than null, so a newly built attendee reports no change until this
         * is set.
         */
        public Boolean changed = false;
    }

    public static class PublicTargetEntry extends Entry {
        public String target;
        public String targetId;
        public String readFrom;
        public String readTo;
        public String underTargetYn;
        public String authority;
    }
}
