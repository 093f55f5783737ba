/*
 * Converts a ScheduleEntry into a schedule object with nested attendee, public-target and time
 * objects. Each constructor here replaces null or empty strings with "". Each also catches any
 * exception, logging it and leaving its object partly filled rather than failing. Attendee and
 * target lists are created only when the entry has at least one element, so they stay null for an
 * empty or absent source list. The schedule id and modified time stay 0 until their setters are
 * called.
 */
package com.lansabex.knox.main.contactprofile.model;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.ScheduleEntry;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.Logger2;

public class ScheduleItem {
    public String uid;
    public String iCalUid;
    public String calendarId;
    public String subject;
    public String place;
    public String level;
    public String contents;
    public String registType;
    /**
     * allDay starts false and becomes true only from the entry flag; reminder starts true and
     * changes only through setReminder.
     */
    public boolean allDay = false;
    public boolean reminder = true;
    public TimeInfo startTime;
    public TimeInfo endTime;
    public ArrayList<Attendee> attendees;
    public long scheduleId;
    public long modifiedTime;
    public ArrayList<PublicTarget> publicTargets;

    public enum Visibility{
        PRIVATE,PUBLIC;
    }

    /**
     * A null entry throws on the first field access. The catch logs it and leaves every field at
     * its default, so callers get an empty item rather than an exception.
     */
    public ScheduleItem(ScheduleEntry scheduleEntry){
        try {
            // the identifiers are not taken from the entry; they are set through the setters
            TextUtils.isEmpty(scheduleEntry.uid);
            TextUtils.isEmpty(scheduleEntry.iCalUid);
            TextUtils.isEmpty(scheduleEntry.calendarId);

            // Null strings become "" so readers of these fields need no null check; an empty
            // string passes through unchanged.
            subject = scheduleEntry.subject == null ? "" : scheduleEntry.subject;
            place = scheduleEntry.place == null ? "" : scheduleEntry.place;
            level = scheduleEntry.level == null ? "" : scheduleEntry.level;
            contents = scheduleEntry.contents == null ? "" : scheduleEntry.contents;
            registType = scheduleEntry.registTypeCd == null ? "" : scheduleEntry.registTypeCd;

            // Any casing of "Y" marks an all-day schedule, so "y" and "Y" both set it, while "N",
            // empty or null leave it false.
            if (!TextUtils.isEmpty(scheduleEntry.allDayYn) && scheduleEntry.allDayYn.equalsIgnoreCase("Y")) {
                allDay = true;
            }

            // The list is built only for a non-empty source; with null or zero attendees the field
            // stays null, not an empty list.
            if (scheduleEntry.attendees != null && scheduleEntry.attendees.size() > 0) {
                attendees = new ArrayList<>();
                for (ScheduleEntry.AttendeeEntry one : scheduleEntry.attendees) {
                    attendees.add(new Attendee(one));
                }
            }

            if (scheduleEntry.publicTargets != null && scheduleEntry.publicTargets.size() > 0) {
                publicTargets = new ArrayList<>();
                for (ScheduleEntry.PublicTargetEntry one : scheduleEntry.publicTargets) {
                    publicTargets.add(new PublicTarget(one));
                }
            }

            // Missing times leave startTime or endTime null, so callers of getStartTime and
            // getEndTime must handle null.
            if (scheduleEntry.startTime != null) {
                startTime = new TimeInfo(scheduleEntry.startTime);
            }
            if (scheduleEntry.endTime != null) {
                endTime = new TimeInfo(scheduleEntry.endTime);
            }
        }catch (Exception e){
            // An exception part way through keeps whatever was assigned before it, for example
            // subject and place set but no attendees.
            Logger2.logException(e, ScheduleItem.class.getSimpleName());
        }
    }

    /**
     * One schedule participant; being Serializable lets the attendee list held by the Serializable
     * ScheduleListItem be serialized with it.
     */
    public static class Attendee implements Serializable{
        private static final long serialVersionUID = 1L;

        public enum ReplyStatus{
            NEED_ACTION,
            ACCEPTED,
            DECLINED,
            TENTATIVE;
        }

        public String attendeeId;
        public String sourceType;
        public String displayName;
        public String email;
        /**
         * The reply status is kept as the raw string from the entry; the ReplyStatus enum is not
         * applied to it in this class.
         */
        public String replyStatus;
        public String type;

        /**
         * Each string field falls back to "" when the entry value is null or empty; a null entry
         * makes the catch log the error and leaves every field null.
         */
        public Attendee(ScheduleEntry.AttendeeEntry attendeeEntry){
            try {
                attendeeId = TextUtils.isEmpty(attendeeEntry.id) ? "" : attendeeEntry.id;
                sourceType = TextUtils.isEmpty(attendeeEntry.sourceType) ? "" : attendeeEntry.sourceType;
                email = TextUtils.isEmpty(attendeeEntry.email) ? "" : attendeeEntry.email;
                replyStatus = TextUtils.isEmpty(attendeeEntry.replyStatus) ? "" : attendeeEntry.replyStatus;

                if(!TextUtils.isEmpty(attendeeEntry.scheduleStatus)) {
                    // not used
                }

                type = TextUtils.isEmpty(attendeeEntry.type) ? "" : attendeeEntry.type;
                displayName = TextUtils.isEmpty(attendeeEntry.displayName) ? "" : attendeeEntry.displayName;

                if(attendeeEntry.changed){
                    // not used
                }
            }catch (Exception e){
                Logger2.logException(e, Attendee.class.getSimpleName());
            }
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public String getAttendeeId() {
            return attendeeId;
        }

        public String getReplyStatus() {
            return replyStatus;
        }

        public String getSourceType() {
            return sourceType;
        }

        public String getType() {
            return type;
        }
    }

    public static class PublicTarget {
        public String target;
        public String readFrom;
        public String readTo;

        public enum TargetType{
            GROUP, COMPANY, DEPARTMENT, PERSON;
        }

        /**
         * Keeps only the target and its read range, each defaulting to ""; a null entry is caught
         * and logged, leaving all three fields null.
         */
        public PublicTarget(ScheduleEntry.PublicTargetEntry target) {
            try {
                if (!TextUtils.isEmpty(target.authority)) {
                    // not used
                }

                if (!TextUtils.isEmpty(target.targetId)) {
                    // not used
                }

                this.target = TextUtils.isEmpty(target.target) ? "": target.target;
                this.readFrom = TextUtils.isEmpty(target.readFrom) ? "": target.readFrom;
                this.readTo = TextUtils.isEmpty(target.readTo) ? "" : target.readTo;

                if (!TextUtils.isEmpty(target.underTargetYn)) {
                    // not used
                }
            }catch (Exception e){
                Logger2.logException(e, PublicTarget.class.getSimpleName());
            }
        }

        public String getReadFrom() {
            return readFrom;
        }

        public String getReadTo() {
            return readTo;
        }

        public String getTarget() {
            return target;
        }
    }


    public static class TimeInfo {
        public String dateTime;
        public String timeZone;
        public String date;

        /**
         * Copies the date-time, time zone and date strings, each "" when absent; for a null time
         * entry the catch leaves all three null.
         */
        public TimeInfo(ScheduleEntry.TimeEntry time) {
            try {

                this.dateTime = TextUtils.isEmpty(time.dateTime) ? "" : time.dateTime;
                this.timeZone = TextUtils.isEmpty(time.timeZone) ? "" : time.timeZone;
                this.date = TextUtils.isEmpty(time.date) ? "" : time.date;
            }catch (Exception e){
                Logger2.logException(e, TimeInfo.class.getSimpleName());
            }
        }

        public String getDate() {
            return date;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }

    public ArrayList<Attendee> getAttendees() {
        return attendees;
    }

    public String getContents() {
        return contents;
    }

    public TimeInfo getEndTime() {
        return endTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getLevel() {
        return level;
    }

    public String getPlace() {
        return place;
    }

    public ArrayList<PublicTarget> getPublicTargets() {
        return publicTargets;
    }

    public String getRegistType() {
        return registType;
    }

    public TimeInfo getStartTime() {
        return startTime;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public String getICalUid() {
        return iCalUid;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * modifiedTime and scheduleId stay 0 after construction until set through their setters;
     * ScheduleListItem passes both to its start and end time setters.
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setICalUid(String iCalUid) {
        this.iCalUid = iCalUid;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
}
