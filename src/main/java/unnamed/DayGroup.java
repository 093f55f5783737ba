package unnamed;

import com.lansabex.knox.main.contactprofile.model.ScheduleItem;

import java.util.ArrayList;

/**
 * One day of a contact's schedule: its start time, the day and weekday texts shown for it, whether
 * it is today, and its all-day and timed schedule entries.
 */
public class DayGroup {

    private long dateMillis;

    private String dayText;

    private String weekdayText;

    private String label;

    private boolean today;

    private final ArrayList<ScheduleItem> allDayItems = new ArrayList<>();

    private final ArrayList<ScheduleItem> timedItems = new ArrayList<>();

    public long getDateMillis() {
        return dateMillis;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public String getWeekdayText() {
        return weekdayText;
    }

    public void setWeekdayText(String weekdayText) {
        this.weekdayText = weekdayText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public ArrayList<ScheduleItem> getAllDayItems() {
        return allDayItems;
    }

    public ArrayList<ScheduleItem> getTimedItems() {
        return timedItems;
    }
}
