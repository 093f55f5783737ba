/*
 * Row model for a schedule list; each constructor stores the ItemType it is given plus a different
 * subset of fields. One constructor copies from a ScheduleItem, and others carry a single date, a
 * start and end date, or only an iCal uid and calendar id. The ScheduleItem constructor formats
 * start and end times as HH:mm text and marks the row past when its end falls on an earlier day
 * than today. Helpers turn Calendar values into short text and a themed year-month header. Cloning
 * is shallow.
 */
package com.lansabex.knox.main.contactprofile.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.lansabex.squaremessenger.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.DbRecordMapper;
import unnamed.Logger2;
import unnamed.ThemeUtils;

public class ScheduleListItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String iCalUid;
    public String uid;
    public String calendarId;
    public ArrayList<String> scheduleIds;
    public String place;
    public String contents;
    public boolean allDay;
    public long startTime;
    public long endTime;
    public String startTimeText;
    public String endTimeText;
    public ArrayList<ScheduleItem.Attendee> attendees;
    public long sourceId;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public ItemType itemType;
    public boolean past = false;
    public boolean selected = false;
    public boolean pinned;

    /**
     * When scheduleItem is null, only the type, source id and an empty id list are set, and pinned
     * stays false.
     */
    public ScheduleListItem(ItemType itemType, long sourceId, ScheduleItem scheduleItem, boolean pinned) {
        this.itemType = itemType;
        this.sourceId = sourceId;
        scheduleIds = new ArrayList<String>();

        if (scheduleItem != null) {
            // The list receives the schedule's subject as its one element.
            scheduleIds.add(scheduleItem.getSubject());
            allDay = scheduleItem.isAllDay();
            if (scheduleItem.isReminder()) {

            }
            place = scheduleItem.getPlace();
            contents = scheduleItem.getContents();
            attendees = scheduleItem.getAttendees();
            uid = scheduleItem.getUid();

            if (scheduleItem.getICalUid() != null) {
                iCalUid = scheduleItem.getICalUid();
            }

            if (scheduleItem.getCalendarId() != null) {
                calendarId = scheduleItem.getCalendarId();
            }

            // The schedule's id value becomes startTime and its modified time becomes endTime,
            // each read as epoch milliseconds when formatted. setEndTime must run before the past
            // check below, which reads endTime.
            setStartTime(scheduleItem.getScheduleId());
            setEndTime(scheduleItem.getModifiedTime());
            this.pinned = pinned;

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(endTime);
            Calendar today = new GregorianCalendar();
            // Past means the end falls on an earlier calendar day than today, comparing the year
            // first and then the day of year. For example, an end on the last day of last year is
            // past because its year is smaller, while an end at 00:01 today has the same year and
            // day and is not.
            if(now.get(Calendar.YEAR) < today.get(Calendar.YEAR) || (now.get(Calendar.YEAR) == today.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))){
                past = true;
            }
        }
    }

    public ArrayList<ScheduleItem.Attendee> getAttendees() {
        return attendees;
    }

    public String getContents() {
        return contents;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Formats as month.day without leading zeros plus a trailing space, so March 5 gives "3.5 ".
     */
    public String formatMonthDay(Calendar date) {
        SimpleDateFormat df = new SimpleDateFormat("M.d");
        return df.format(date.getTime()) + " ";
    }

    public String formatDate(Calendar date) {
        return DbRecordMapper.weekdayName(date);
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public String getPlace() {
        return place;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public ArrayList<String> getScheduleIds() {
        return scheduleIds;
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

    public long getEndTime() {
        return endTime;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public long getSourceId() {
        return sourceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public Calendar getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        startTimeText = formatTime(startTime, "HH:mm");
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        endTimeText = formatTime(endTime, "HH:mm");
    }

    /**
     * Uses the default locale and time zone. With "HH:mm", an instant at 1:05 PM local time gives
     * "13:05". A formatting failure is logged and yields "".
     */
    public String formatTime(long time, String format) {
        String result = "";
        try {
            result = new SimpleDateFormat(format).format(time);
        } catch (Exception e) {
            Logger2.logException(e, "getDisplayTime");
        }
        return result;
    }

    public boolean isPast() {
        return past;
    }

    /**
     * Object.clone copies field references, so scheduleIds, attendees and the Calendar fields are
     * shared between the original and the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Produces the same text as formatMonthDay, for example "12.31 " for December 31.
     */
    public String formatShortDate(Calendar date){
        SimpleDateFormat df = new SimpleDateFormat("M.d");
        return df.format(date.getTime()) + " ";
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Rows built from one date, or from a start and end date, get an empty id list and no times,
     * so startTime and endTime stay 0.
     */
    public ScheduleListItem(ItemType itemType, Calendar date) {
        this.itemType = itemType;
        scheduleIds = new ArrayList<String>();
        this.date = date;
    }

    public ScheduleListItem(ItemType itemType, Calendar startDate, Calendar endDate) {
        this.itemType = itemType;
        scheduleIds = new ArrayList<String>();
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The uid argument is stored as iCalUid; uid and scheduleIds stay null for rows built here or
     * by the next constructor.
     */
    public ScheduleListItem(ItemType itemType, String uid, String calendarId) {
        this.itemType = itemType;
        this.iCalUid = uid;
        this.calendarId = calendarId;
    }

    public ScheduleListItem(ItemType itemType, String uid, String calendarId, boolean pinned) {
        this.itemType = itemType;
        this.iCalUid = uid;
        this.calendarId = calendarId;
        this.pinned = pinned;
    }

    /**
     * Calendar.MONTH is zero-based, hence month + 1: a date in January reads 0 and shows as 1. The
     * year and month parts get their spans separately, the month also bold, and are joined with
     * one space.
     */
    public CharSequence formatMonthHeader(Calendar date, Context context) {

        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);

        SpannableString yearString = new SpannableString(context.getString(R.string.schedule_list_month_text_year, Integer.toString(year)));
        yearString.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1)), 0, yearString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString monthString = new SpannableString(context.getString(R.string.schedule_list_month_text_month, Integer.toString(month + 1)));
        monthString.setSpan(new StyleSpan(Typeface.BOLD), 0, monthString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthString.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1)), 0, monthString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(yearString, " ", monthString);
    }

    /**
     * Each constant's value equals its declaration position, 0 through 6.
     */
    public enum ItemType {
        ITEM_TYPE_GROUP_TODAY(0),
        ITEM_TYPE_GROUP(1),
        ITEM_TYPE_CHILD_NORMAL_SCHEDULE(2),
        ITEM_TYPE_WEEK(3),
        ITEM_TYPE_MONTH(4),
        ITEM_TYPE_DAY_EMPTY(5),
        ITEM_TYPE_DAY_EMPTY_TODAY(6);

        public int value;

        private ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
