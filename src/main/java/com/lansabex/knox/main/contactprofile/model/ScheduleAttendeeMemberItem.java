/*
 * Carries one attendee's view of a schedule entry, built through the nested builder or rebuilt
 * from an Android Parcel. The builder collects values through chained setters. build() hands the
 * builder to the item constructor, which copies each field out through the builder's static
 * getters. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * with booleans stored as ints. Identity is the schedule id alone: equals and hashCode look at
 * nothing else, so items that differ only in other fields count as the same in sets and maps.
 */
package com.lansabex.knox.main.contactprofile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.Objects;

import unnamed.PresenceHelper;

public class ScheduleAttendeeMemberItem implements Parcelable {
    /**
     * Both constructors overwrite these four initial values. A newly built item therefore ends up
     * with the builder's defaults (true, true, true, false) unless the builder's setters change
     * them.
     */
    public boolean notifiable = true;
    public boolean enabled = true;
    public boolean editable = true;
    public boolean deleted = false;
    public long scheduleId;
    public String place;
    public String level;
    public String contents;
    public String registType;
    public int entryType;
    public String calendarName;
    public String organizer;
    public String ownerEmail;
    public String ownerName;
    /**
     * Numeric presence code; the builder derives it from a string, while setPresence below takes
     * the code directly.
     */
    public int presence;
    public String location;
    public boolean allDay;
    public String ownerPhone;
    public String memo;

    /**
     * Copies every field from the builder, so reassigning builder fields later does not reach this
     * item. entryType and allDay have no builder setter, so they arrive as whatever was assigned
     * to the builder's public fields, 0 and false by default.
     */
    public ScheduleAttendeeMemberItem(ScheduleAttendeeBuilder builder) {
        scheduleId = ScheduleAttendeeBuilder.getScheduleId(builder);
        place = ScheduleAttendeeBuilder.getPlace(builder);
        level = ScheduleAttendeeBuilder.getLevel(builder);
        contents = ScheduleAttendeeBuilder.getContents(builder);
        registType = ScheduleAttendeeBuilder.getRegistType(builder);
        entryType = ScheduleAttendeeBuilder.getEntryType(builder);
        calendarName = ScheduleAttendeeBuilder.getCalendarName(builder);
        organizer = ScheduleAttendeeBuilder.getOrganizer(builder);
        ownerEmail = ScheduleAttendeeBuilder.getOwnerEmail(builder);
        ownerName = ScheduleAttendeeBuilder.getOwnerName(builder);
        presence = ScheduleAttendeeBuilder.getPresence(builder);
        location = ScheduleAttendeeBuilder.getLocation(builder);
        notifiable = ScheduleAttendeeBuilder.isNotifiable(builder);
        allDay = ScheduleAttendeeBuilder.isAllDay(builder);
        enabled = ScheduleAttendeeBuilder.isEnabled(builder);
        ownerPhone = ScheduleAttendeeBuilder.getOwnerPhone(builder);
        editable = ScheduleAttendeeBuilder.isEditable(builder);
        deleted = ScheduleAttendeeBuilder.isDeleted(builder);
        memo = ScheduleAttendeeBuilder.getMemo(builder);
    }

    public String getOwnerPhone() {
        return this.ownerPhone;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public String getContents() {
        return contents;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getRegistType() {
        return this.registType;
    }

    /**
     * Two items are equal only when the other object is of exactly this class and has the same
     * schedule id. A subclass instance or null gives false, and place, presence and every other
     * field are ignored. For example, two items with schedule id 42 but different owners are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        ScheduleAttendeeMemberItem item = null;

        if (null != obj && getClass() == obj.getClass()) {
            item = (ScheduleAttendeeMemberItem) obj;

            if (scheduleId == item.getScheduleId()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getPlace() {
        return this.place;
    }

    public String getCalendarName() {
        return this.calendarName;
    }

    public int getPresence() {
        return this.presence;
    }

    /**
     * Hashes only the schedule id so that items equal under equals share a hash code, as HashSet
     * and HashMap require.
     */
    @Override
    public int hashCode() {
        return Objects.hash(scheduleId);
    }

    public long getScheduleId() {
        return this.scheduleId;
    }

    public String getLocation() {
        return this.location;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isNotifiable() {
        return this.notifiable;
    }

    /**
     * Stores an already computed presence code as is, unlike the builder's setPresence, which
     * converts a string.
     */
    public void setPresence(int presence) {
        this.presence = presence;
    }

    public void setNotifiable(boolean value) {
        this.notifiable = value;
    }

    /**
     * Returns 0 because the parcel carries only primitive and string values, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write here without the same change there shifts every later
     * read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(scheduleId);
        parcel.writeString(place);
        parcel.writeString(level);
        parcel.writeString(contents);
        parcel.writeString(registType);
        parcel.writeInt(entryType);
        parcel.writeString(calendarName);
        parcel.writeString(organizer);
        parcel.writeString(ownerEmail);
        parcel.writeString(ownerName);
        parcel.writeInt(presence);
        parcel.writeString(location);

        // Flags are written as ints, 1 for true and 0 for false; the reader turns any other int
        // into false.
        if (notifiable) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }

        if (allDay) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }

        if (enabled) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }

        // Phone and memo follow the three flags; editable and deleted then use the same 1/0
        // encoding in a shorter form.
        parcel.writeString(ownerPhone);
        parcel.writeString(memo);
        parcel.writeInt(editable ? 1 : 0);
        parcel.writeInt(deleted ? 1 : 0);
    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel, reading in exactly the write order:
     * the long id, four strings, entryType, four strings, presence, location, the three flags,
     * phone, memo, then editable and deleted.
     */
    public ScheduleAttendeeMemberItem(Parcel in) {
        scheduleId = in.readLong();
        place = in.readString();
        level = in.readString();
        contents = in.readString();
        registType = in.readString();
        entryType = in.readInt();
        calendarName = in.readString();
        organizer = in.readString();
        ownerEmail = in.readString();
        ownerName = in.readString();
        presence = in.readInt();
        location = in.readString();

        // Only the exact value 1 means true; for example a written 1 restores notifiable as true
        // and a written 0 restores it as false.
        if (in.readInt() == 1) {
            notifiable = true;
        } else {
            notifiable = false;
        }

        if (in.readInt() == 1) {
            allDay = true;
        } else {
            allDay = false;
        }

        if (in.readInt() == 1) {
            enabled = true;
        } else {
            enabled = false;
        }

        ownerPhone = in.readString();
        memo = in.readString();
        editable = in.readInt() == 1;
        deleted = in.readInt() == 1;
    }

    /**
     * The Android framework looks up this static CREATOR to turn parcel data back into items and
     * to allocate arrays of them.
     */
    public static final Creator<ScheduleAttendeeMemberItem> CREATOR = new Creator<ScheduleAttendeeMemberItem>() {
        @Override
        public ScheduleAttendeeMemberItem createFromParcel(Parcel parcel) {
            return new ScheduleAttendeeMemberItem(parcel);
        }

        @Override
        public ScheduleAttendeeMemberItem[] newArray(int size) {
            return new ScheduleAttendeeMemberItem[size];
        }
    };

    /**
     * Mutable collector for item values: each setter returns the builder itself so calls can be
     * chained. build() may be called repeatedly, each time producing a separate item from the
     * current values.
     */
    public static class ScheduleAttendeeBuilder {
        public long scheduleId;
        public String place;
        public String level;
        public String contents;
        public String registType;
        public int entryType;
        public String calendarName;
        public String organizer;
        public String ownerEmail;
        public String ownerName;
        public int presence;
        public String location;
        public boolean allDay;
        /**
         * These defaults match the item's: notifiable, enabled and editable start true, deleted
         * starts false, while allDay and entryType start at false and 0.
         */
        public boolean notifiable = true;
        public boolean enabled = true;
        public String ownerPhone;
        public boolean editable = true;
        public boolean deleted = false;
        public String memo;

        public ScheduleAttendeeBuilder() {}

        public ScheduleAttendeeBuilder setScheduleId(long value) {
            scheduleId = value;
            return this;
        }

        public ScheduleAttendeeBuilder setPlace(String value) {
            place = value;
            return this;
        }

        public ScheduleAttendeeBuilder setLevel(String value) {
            level = value;
            return this;
        }

        public ScheduleAttendeeBuilder setContents(String value) {
            contents = value;
            return this;
        }

        public ScheduleAttendeeBuilder setRegistType(String value) {
            registType = value;
            return this;
        }

        public ScheduleAttendeeBuilder setCalendarName(String value) {
            calendarName = value;
            return this;
        }

        public ScheduleAttendeeBuilder setOrganizer(String value) {
            organizer = value;
            return this;
        }

        public ScheduleAttendeeBuilder setOwnerEmail(String value) {
            ownerEmail = value;
            return this;
        }

        public ScheduleAttendeeBuilder setOwnerName(String value) {
            ownerName = value;
            return this;
        }

        /**
         * Unlike the other setters, this one converts: the string is wrapped in a
         * PresenceJsonEntity and passed to PresenceHelper.getPresenceCode, and only the returned
         * int is kept.
         */
        public ScheduleAttendeeBuilder setPresence(String value) {
            presence = PresenceHelper.getPresenceCode(new PresenceJsonEntity(value));
            return this;
        }

        public ScheduleAttendeeBuilder setLocation(String value) {
            location = value;
            return this;
        }

        public ScheduleAttendeeBuilder setNotifiable(boolean value) {
            notifiable = value;
            return this;
        }

        public ScheduleAttendeeBuilder setEnabled(boolean value) {
            enabled = value;
            return this;
        }

        public ScheduleAttendeeBuilder setOwnerPhone(String value) {
            ownerPhone = value;
            return this;
        }

        public ScheduleAttendeeBuilder setEditable(boolean value) {
            editable = value;
            return this;
        }

        public ScheduleAttendeeBuilder setDeleted(boolean value) {
            deleted = value;
            return this;
        }

        public ScheduleAttendeeBuilder setMemo(String value) {
            memo = value;
            return this;
        }

        /**
         * The static accessors below take the builder as an argument and are what the item
         * constructor uses to read each field.
         */
        public static long getScheduleId(ScheduleAttendeeBuilder builder) {
            return builder.scheduleId;
        }

        public static String getPlace(ScheduleAttendeeBuilder builder) {
            return builder.place;
        }

        public static String getRegistType(ScheduleAttendeeBuilder builder) {
            return builder.registType;
        }

        public static int getPresence(ScheduleAttendeeBuilder builder) {
            return builder.presence;
        }

        public static String getLevel(ScheduleAttendeeBuilder builder) {
            return builder.level;
        }

        public static String getContents(ScheduleAttendeeBuilder builder) {
            return builder.contents;
        }

        public static int getEntryType(ScheduleAttendeeBuilder builder) {
            return builder.entryType;
        }

        public static String getCalendarName(ScheduleAttendeeBuilder builder) {
            return builder.calendarName;
        }

        public static String getOrganizer(ScheduleAttendeeBuilder builder) {
            return builder.organizer;
        }

        public static String getOwnerEmail(ScheduleAttendeeBuilder builder) {
            return builder.ownerEmail;
        }

        public static String getOwnerName(ScheduleAttendeeBuilder builder) {
            return builder.ownerName;
        }

        public static String getLocation(ScheduleAttendeeBuilder builder) {
            return builder.location;
        }

        public static boolean isNotifiable(ScheduleAttendeeBuilder builder) {
            return builder.notifiable;
        }

        public static boolean isAllDay(ScheduleAttendeeBuilder builder) {
            return builder.allDay;
        }

        public static boolean isEnabled(ScheduleAttendeeBuilder builder) {
            return builder.enabled;
        }

        public static String getOwnerPhone(ScheduleAttendeeBuilder builder) {
            return builder.ownerPhone;
        }

        public static boolean isEditable(ScheduleAttendeeBuilder builder) {
            return builder.editable;
        }

        public static boolean isDeleted(ScheduleAttendeeBuilder builder) {
            return builder.deleted;
        }

        public static String getMemo(ScheduleAttendeeBuilder builder) {
            return builder.memo;
        }

        /**
         * Creates the item from the builder's current state; the builder stays usable afterwards.
         */
        public ScheduleAttendeeMemberItem build() {
            return new ScheduleAttendeeMemberItem(this);
        }
    }
}
