/*
 * Turns epoch-millisecond timestamps into display strings in the default time zone. Several
 * methods pick the pattern from getLanguage: Korean gets year-first patterns with the Korean
 * locale, and every other language gets month-first with English. getTimeFormat and
 * formatRelativeTime instead shorten the output by how close the time is to now. formatRoundedTime
 * rounds up to five minutes before formatting. Every call builds its own SimpleDateFormat, so no
 * formatter instance is shared between threads.
 */
package unnamed;

import android.os.Build;

import com.lansabex.common.CommonApplication;

import java.time.DateTimeException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * Korean yields year-month-day, other languages month-day-year, each as two-digit month and
     * day with a four-digit year.
     */
    public static String formatDate(long myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        }
        return simpleDateFormat.format(myLong);
    }

    public static String formatDateTime(long myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
        }
        return simpleDateFormat.format(myLong);
    }

    /**
     * The weekday is always the English short name, whatever the app language.
     */
    public static String formatDateWithWeekday(long myLong) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd E", Locale.ENGLISH);
        return simpleDateFormat.format(myLong);
    }

    /**
     * Same output as formatDateTime, but the millis arrive as a decimal string; a non-numeric
     * string throws NumberFormatException.
     */
    public static String formatDateTimeString(String myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
        }
        return simpleDateFormat.format(Long.parseLong(myLong));
    }

    /**
     * The Hangul characters in the Korean pattern are not pattern letters, so SimpleDateFormat
     * prints them as literal text after the month, day and year.
     */
    public static String formatDateTimeLong(long myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("MM월/dd일/yyyy년 HH:mm", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
        }
        return simpleDateFormat.format(myLong);
    }

    /**
     * 24-hour clock for every language.
     */
    public static String formatTime(long myLong) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(myLong);
    }

    public static String formatDateTimeShort(long myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
        }
        return simpleDateFormat.format(myLong);
    }

    /**
     * From API level N on, the first locale of the app resources' configuration is used; older
     * devices fall back to the JVM default locale. Only the language code is returned, so "ko"
     * matches every Korean region.
     */
    public static String getLanguage() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = CommonApplication.getAppContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * Same day gives HH:mm, same year gives MM-dd HH:mm, and anything older gets a year-bearing
     * pattern ordered by DeviceUtils.isKoreanLanguage rather than by getLanguage. These formatters
     * use the default locale. If a DateTimeException escapes the checks, formatter stays null and
     * null is returned.
     */
    public static SimpleDateFormat getTimeFormat(long timeStamp) {

        SimpleDateFormat formatter = null;
        try {
            if (DeviceUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
                formatter = new SimpleDateFormat("HH:mm");
            } else if (DeviceUtils.isSameYear(timeStamp, System.currentTimeMillis())) {
                formatter = new SimpleDateFormat("MM-dd HH:mm");
            } else {
                if (DeviceUtils.isKoreanLanguage()) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                } else {
                    formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                }
            }
        } catch (DateTimeException e) {
            e.printStackTrace();
        }
        return formatter;

    }
    public static String formatMonthDayWeekTime(long myLong) {
        SimpleDateFormat simpleDateFormat;
        String languageCode = getLanguage();
        if ("ko".equalsIgnoreCase(languageCode)) {
            simpleDateFormat = new SimpleDateFormat("MM/dd E HH:mm", Locale.KOREAN);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd E HH:mm", Locale.ENGLISH);
        }
        return simpleDateFormat.format(myLong);
    }
    /**
     * Same three tiers as getTimeFormat, but the oldest tier is always year-first and the text is
     * formatted here. A DateTimeException leaves the empty string as the result.
     */
    public static String formatRelativeTime(long timeStamp) {

        String formattedTime = "";
        try {
            if (DeviceUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
                formattedTime = new SimpleDateFormat("HH:mm").format(timeStamp);
            } else if (DeviceUtils.isSameYear(timeStamp, System.currentTimeMillis())) {
                formattedTime = new SimpleDateFormat("MM-dd HH:mm").format(timeStamp);

            } else {
                formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeStamp);
            }
        } catch (DateTimeException e) {
            e.printStackTrace();
        }

        return formattedTime;

    }
    // Rounds up to the next 5-minute mark
    public static String formatRoundedTime(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int remainder = minute % 5;

        // Seconds count as well. 10:07:00 has remainder 2 and moves 3 minutes to 10:10. 10:10:30
        // has remainder 0 but nonzero seconds, so it moves 5 minutes to 10:15:30, shown as 10:15.
        // 23:58 becomes 00:00. Milliseconds are not checked, so 10:10:00.500 stays 10:10.
        if (remainder != 0 || second != 0) {
            cal.add(Calendar.MINUTE, 5 - remainder);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(cal.getTimeInMillis());

    }

}
