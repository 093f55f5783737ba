package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a custom date range in two steps: the start date, then the end date (not before the
 * start, not after today). The picked dates go to the listener in the device's date order,
 * "yyyy-MM-dd" for Korean and "MM-dd-yyyy" otherwise, which is what the callers convert back.
 */
public class DateRangePicker {
    public static final String TAG = DateRangePicker.class.getSimpleName();

    /**
     * Receives the picked range.
     */
    public interface OnRangeSelectedListener {
        void onDateRangeSelected(String startDate, String endDate);
    }

    /**
     * @param startDate    the current start, in inputPattern (trailing text such as a time is ignored)
     * @param endDate      the current end, in inputPattern
     * @param inputPattern pattern of startDate and endDate
     */
    public void show(Context context, FragmentManager fragmentManager, String startDate, String endDate,
                     OnRangeSelectedListener listener, String inputPattern) {
        final Calendar start = parse(startDate, inputPattern);
        final Calendar end = parse(endDate, inputPattern);
        final long today = Calendar.getInstance().getTimeInMillis();

        DatePickerDialog startDialog = new DatePickerDialog(context, (startView, year, month, day) -> {
            start.set(year, month, day);
            if (end.before(start)) {
                end.setTimeInMillis(start.getTimeInMillis());
            }
            DatePickerDialog endDialog = new DatePickerDialog(context, (endView, endYear, endMonth, endDay) -> {
                end.set(endYear, endMonth, endDay);
                if (listener != null) {
                    listener.onDateRangeSelected(format(start), format(end));
                }
            }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
            endDialog.getDatePicker().setMinDate(start.getTimeInMillis());
            endDialog.getDatePicker().setMaxDate(Math.max(today, start.getTimeInMillis()));
            endDialog.show();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        startDialog.getDatePicker().setMaxDate(today);
        startDialog.show();
    }

    private static Calendar parse(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(pattern)) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date));
            } catch (ParseException e) {
                Logger2.logWarning("unparsable date " + date, TAG);
            }
        }
        return calendar;
    }

    private static String format(Calendar calendar) {
        String pattern = DeviceUtils.isKoreanLanguage() ? "yyyy-MM-dd" : "MM-dd-yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
