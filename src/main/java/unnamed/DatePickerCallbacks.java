/*
 * Static entry points for a date picker's change events, one taking year, month and day and one
 * taking a Calendar; calling either has no effect.
 */
package unnamed;

import com.lansabex.mysinglesquare.util.DatePickerView;

import java.util.Calendar;

public final class DatePickerCallbacks {
    public static void onDateChanged(DatePickerView.OnDateChangedListener listener, DatePickerView view, int year, int month, int dayOfMonth) {}

    public static void onCalendarChanged(DatePickerView.OnDateChangedListener listener, DatePickerView view, Calendar calendar) {}
}
