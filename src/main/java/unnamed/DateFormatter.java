/*
 * Formats the date with the given SimpleDateFormat and returns the resulting text.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static String formatDate(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }
}
