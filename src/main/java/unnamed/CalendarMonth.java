package unnamed;

import java.time.YearMonth;
import java.util.List;

/** One month page of the calendar: the month and its weeks of day cells. */
public final class CalendarMonth {
    public final YearMonth yearMonth;
    public final List<List<CalendarDay>> weeks;

    public CalendarMonth(YearMonth yearMonth, List<List<CalendarDay>> weeks) {
        this.yearMonth = yearMonth;
        this.weeks = weeks;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    public List<List<CalendarDay>> getWeeks() {
        return weeks;
    }
}
