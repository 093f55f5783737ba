package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bounds of the preset search periods in "yy/MM/dd HH:mm:ss": 1 all days (one year back, the
 * search window), 2 the last 7 days, 3 the last month, 4 the last 6 months, 5 the last year.
 */
public class DateRangeUtil {
    public static final String PATTERN = "yy/MM/dd HH:mm:ss";

    public static String getEndDate() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    public static String getStartDate(int range) {
        Calendar calendar = Calendar.getInstance();
        switch (range) {
            case 2:
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                break;
            case 3:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 4:
                calendar.add(Calendar.MONTH, -6);
                break;
            case 1:
            case 5:
            default:
                calendar.add(Calendar.YEAR, -1);
                break;
        }
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(calendar.getTime());
    }
}
