/*
 * A daily time window: start and end hour and minute, a weekday list and an enabled flag. Both
 * ends are also kept as epoch milliseconds on today's date. The constructor computes those
 * milliseconds once. The shift methods move either end a day later, and calling recomputeMillis
 * again returns both ends to today.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

public final class TimeWindow {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public long startMillis;
    public long endMillis;
    /**
     * The list passed in is stored as is, so outside changes to it show through getWeekdays.
     */
    public ArrayList<Integer> weekdays;
    public boolean enabled = false;

    public TimeWindow(int startHour, int startMinute, int endHour, int endMinute, ArrayList<Integer> weekdays, boolean enabled) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.weekdays = weekdays;
        this.enabled = enabled;

        this.recomputeMillis();
    }

    public static TimeWindow of(int startHour, int startMinute, int endHour, int endMinute, ArrayList<Integer> weekdays, boolean enabled) {
        return new TimeWindow(startHour, startMinute, endHour, endMinute, weekdays, enabled);
    }

    public ArrayList<Integer> getWeekdays() {
        return weekdays;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    /**
     * Adds a fixed 24 hours. For 22:00 to 06:00, today's end of 06:00:59 lies before the 22:00:00
     * start, and one call moves it to the next day. Across a daylight-saving change, the
     * wall-clock time moves by an hour.
     */
    public void shiftEndByDay() {
        this.endMillis += 86400000L;
    }

    public void shiftStartByDay() {
        this.startMillis += 86400000L;
    }

    // Start and end of the window on today's date; the end includes its last second.
    public final void recomputeMillis() {
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentDate = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // For example, 09:00 to 18:30 gives today's 09:00:00 as the start and 18:30:59 as the end.
        currentCalendar.set(currentYear, currentMonth, currentDate, this.startHour, this.startMinute, 0);
        this.startMillis = currentCalendar.getTimeInMillis();
        // set does not reset milliseconds, so both values keep the millisecond part the Calendar
        // had when it was created.
        currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), this.endHour, this.endMinute, 59);
        this.endMillis = currentCalendar.getTimeInMillis();
    }
}
