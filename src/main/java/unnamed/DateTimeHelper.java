/*
 * Keeps two calendars and three formatters in one time zone and locale, for picking a future date
 * and time. The constructor must resolve the time zone first, then build both calendars, then call
 * initialize. initialize moves the current calendar a week and an hour ahead on the hour, copies
 * it into the future calendar and builds the formatters. The format and split methods read these
 * shared calendars. getDayStart and getDateOffset instead build fresh calendars in the default
 * zone, and their results feed showDateRangePicker.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    /**
     * resetFutureCalendar moves this forward, so after construction it holds the shifted time, not
     * the moment of creation.
     */
    public Calendar currentCalendar;
    public Calendar futureCalendar;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateTimeFormat;
    public TimeZone timeZone;
    public Locale locale;

    public DateTimeHelper(Context context, String timeZoneId) {
        initTimeZone(timeZoneId);
        locale = context.getResources().getConfiguration().locale;
        currentCalendar = Calendar.getInstance();
        futureCalendar = Calendar.getInstance();
        currentCalendar.setTimeZone(timeZone);
        futureCalendar.setTimeZone(timeZone);

        // Must come after the calendar setup, because resetFutureCalendar reads and changes
        // currentCalendar and the formatters read timeZone and locale.
        initialize(timeZoneId);
    }

    public String formatFutureDate() {
        final Date futureDate = futureCalendar.getTime();
        return dateFormat.format(futureDate);
    }

    public Calendar getFutureCalendar() {
        return futureCalendar;
    }

    public String formatCurrentDate() {
        final Date currentDate = currentCalendar.getTime();
        return dateFormat.format(currentDate);
    }

    /**
     * Element 0 of the HH:mm split, so this returns the two-digit hour. For 09:05 it returns "09",
     * and getTimePart returns "05".
     */
    public String getDatePart() {
        final String[] times = splitTime();
        return times[0];
    }

    public String getTimePart() {
        final String[] times = splitTime();
        return times[1];
    }

    /**
     * Builds a fresh calendar at the current time in the default zone. Adding days + 1 and zeroing
     * the clock gives the midnight that starts the day after the offset: days 10 on the 3rd gives
     * 00:00 on the 14th.
     */
    public Calendar getDayStart(final int years, final int months, final int days) {
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, days + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);

        return calendar;
    }

    public Calendar getDateOffset(final int years, final int months, final int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, days);

        if (years == 0 && months == 0 && days == 0) { // no offset: move one hour ahead
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Truncating after the extra hour means 14:40 with no offset yields 15:00. Any nonzero
        // offset keeps the current hour, so 14:40 plus one day gives 14:00 the next day.
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);


        return calendar;
    }

    public Date getFutureDate() {
        return futureCalendar.getTime();
    }

    public String[] splitTime() {
        final String time = timeFormat.format(currentCalendar.getTime());
        return time.split(":");
    }

    public void initialize(final String timeZoneId) {
        resetFutureCalendar();

        initFormats();

        // formatted value is not used
        dateTimeFormat.format(currentCalendar.getTime());
    }

    /**
     * monthOfYear is zero-based, as in Calendar, and the hour and minute already in futureCalendar
     * are kept.
     */
    public void setFutureDate(final int year, final int monthOfYear, final int dayOfMonth) {
        futureCalendar.set(year, monthOfYear, dayOfMonth);
    }

    public final void resetFutureCalendar() {
        // Example: 10:25 on the 3rd becomes 11:00 on the 10th. The clone gives futureCalendar its
        // own copy, so later setFutureDate calls leave currentCalendar alone.
        currentCalendar.add(Calendar.DAY_OF_MONTH, 7);
        currentCalendar.add(Calendar.HOUR_OF_DAY, 1);
        currentCalendar.set(Calendar.MINUTE, 00);
        currentCalendar.set(Calendar.SECOND, 00);
        currentCalendar.set(Calendar.MILLISECOND, 00);
        futureCalendar = (Calendar) currentCalendar.clone();
    }

    public final void initFormats() {
        initTimeFormat();

        initDateFormat();

        initDateTimeFormat();
    }

    public final void initDateTimeFormat() {
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        dateTimeFormat.setTimeZone(timeZone);
    }

    public final void initTimeFormat() {
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        timeFormat.setTimeZone(timeZone);
    }

    public final void initDateFormat() {
        // Korean locales get year-first dates; every other language gets month-first dates.
        if (locale.getLanguage().toLowerCase().equals("ko")) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        } else {
            dateFormat = new SimpleDateFormat("MM-dd-yyyy", locale);
        }
        dateFormat.setTimeZone(timeZone);
    }

    public final void initTimeZone(String timeZoneId) {
        // A null id falls back to the device default zone, and an id that TimeZone does not
        // recognize yields GMT.
        if (timeZoneId == null) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(timeZoneId);
        }
    }

    public void showDateRangePicker(View parentView, PollTimePicker.TimePickerListener listener) {
        // Both bounds are built in the default zone and passed to the picker as epoch
        // milliseconds.
        Calendar minDate = getDayStart(0, 0, 10);
        Calendar maxDate = getDateOffset(0, 0, 0);
        new PollTimePicker(parentView, minDate.getTimeInMillis(), maxDate.getTimeInMillis(), listener, false);
    }
}
