/*
 * Date helpers in the device's calendar: millisecond clocks for now and for one day ahead, a
 * yyyy-MM-dd formatter for millisecond strings, and a whole-day count from a yyyy-MM-dd date to
 * today. Two more methods update the task sort column and direction stored through
 * MemoTaskProvider.
 */
package unnamed;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    public static long currentTimeMillis() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    public static String formatDate(String time_retrieved) {
        long timeArg;
        try {
            timeArg = Long.parseLong(time_retrieved);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // An unparsable or null string falls back to the current time rather than failing.
            timeArg = System.currentTimeMillis();
        }
        SimpleDateFormat sdf;
        Configuration configuration = CommonApplication.getAppContext().getResources().getConfiguration();
        Locale appLocale = configuration.locale;

        Calendar calendar = Calendar.getInstance();
        // Uses the locale from the application's resource configuration rather than the JVM
        // default.
        sdf = new SimpleDateFormat("yyyy-MM-dd", appLocale);

        Date date = new Date(timeArg);

        return sdf.format(date);
    }

    public static long daysBetween(String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dateDue = formatter.parse(date);
        // Formatting today and parsing it back drops the time of day, so both dates are local
        // midnights. A past date gives a positive count and a future one a negative count.
        String currentFormattedDate = formatter.format(new Date(System.currentTimeMillis()));
        Date currentDate = formatter.parse(currentFormattedDate);
        long timeBetween = currentDate.getTime() - dateDue.getTime();
        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. Two days back gives 172,800,000 /
        // 86,400,000 = 2. Division truncates toward zero, so a day shortened by a daylight-saving
        // change gives 0, which the check below raises to 1.
        long daysBetween = timeBetween / (1000 * 60 * 60 * 24);

        if (daysBetween == 0 && timeBetween > 0) {
            daysBetween++;
        }

        return daysBetween;
    }

    public static long tomorrowMillis() {
        Calendar calendar = Calendar.getInstance();
        // Adds one calendar day and keeps the time of day, so across a daylight-saving change the
        // step is not exactly 86,400,000 ms.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static void toggleTaskOrderAsc(String compartor, String currentSetValue){
        // When the same column is chosen again, the direction flips: a stored " DESC" becomes "
        // ASC", and any other stored value becomes " DESC". A new column is stored and its
        // direction reset to " ASC". The stored strings carry a leading space.
        if(TextUtils.equals(compartor, currentSetValue)) {
            if (TextUtils.equals(MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ORDER_BY).toString(), " DESC")) {
                MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " ASC");
            } else {
                MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " DESC");
            }
        } else {
            MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_VALUE, currentSetValue);
            MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " ASC");
        }
    }

    public static void toggleTaskOrderDesc(String compartor, String currentSetValue) {
        if (TextUtils.equals(compartor, currentSetValue)) {
            if (TextUtils.equals(MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ORDER_BY).toString(), " DESC")) {
                MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " ASC");
            } else {
                MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " DESC");
            }
        } else {
            MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_VALUE, currentSetValue);
            // Same as toggleTaskOrderAsc, except that a newly chosen column starts descending.
            MemoTaskProvider.getInstance().putValue(PrefKey2.PREF_TASK_ORDER_BY, " DESC");
        }
    }
}
