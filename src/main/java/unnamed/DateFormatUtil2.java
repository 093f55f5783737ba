package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date strings in the "yy/MM/dd HH:mm:ss" format.
 *
 * 1.Last one year
 * 2.Last week
 * 3.Last one month
 * 4.Last 6 month
 * 5.Last one year
 */
public class DateFormatUtil2 {

    public DateFormatUtil2() {
    }
    /**
     * Getting past date from current date.
     *
     * @param position period to go back, see the list above; other values keep the current date
     * @return Date string
     */
    public static String getPastDateString(int position) {
        Calendar calendar = Calendar.getInstance();
        // A new formatter on every call, because SimpleDateFormat is not thread-safe. Years are
        // two digits, e.g. "24/03/05 14:07:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

        // Cases 1 and 5 both go back one year. Any other position returns the current date and
        // time.
        switch (position) {
            case 1:
                calendar.add(Calendar.YEAR, -1);
                break;
            case 2:
                // Adding to DAY_OF_WEEK rolls whole days, so this is exactly seven days back.
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                break;
            case 3:
                // Month steps clamp the day, e.g. March 31 minus one month gives the last day of
                // February.
                calendar.add(Calendar.MONTH, -1);
                break;
            case 4:
                calendar.add(Calendar.MONTH, -6);
                break;
            case 5:
                calendar.add(Calendar.YEAR, -1);
                break;
        }

        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Getting current date
     *
     * @return Current date
     */
    public static String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        return simpleDateFormat.format(calendar.getTime());
    }
}
