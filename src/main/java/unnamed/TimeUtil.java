/*
 * Static helpers that parse, reformat and compare date strings and epoch milliseconds with
 * SimpleDateFormat, plus display formatting that depends on a Korean-language check. Each helper
 * builds a new formatter per call unless the caller passes one in, so no helper keeps a formatter
 * between calls. Most parse failures are printed or logged and end in a fallback value: 0, -1, an
 * empty string, false or the current time, depending on the method.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.lansabex.squaremessenger.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    public static String formatMillis(long millis, String pattern) {
        // Formats in the device's default time zone and default locale; the Calendar step only
        // turns millis into a Date.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return sdf.format(c.getTime());
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * If dateS does not parse, cal keeps the current time, so the result is the current time
     * formatted in newFormat rather than an empty string.
     */
    public static String convertDateFormat(String oldFormat, String dateS, String newFormat) {
        String convDate = "";
        Date date;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
        try {
            date = sdf.parse(dateS);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat(newFormat, Locale.getDefault());
        convDate = sdf.format(cal.getTime());
        return convDate;
    }

    /**
     * Returns an empty string on any failure; the output formatter also uses the default locale.
     */
    public static String parseDateString(String inputFormat, String outputFormat, String inputString) {
        SimpleDateFormat sdf;
        String outputString = "";
        try {
            sdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
            Date date = sdf.parse(inputString);
            SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat);
            outputString = outputSdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputString;
    }


    /**
     * Works like convertDateFormat but moves the parsed time to 00:00:00 or 23:59:59 of its day.
     * On a parse failure the shift is skipped and the current time is formatted unshifted.
     */
    public static String convertDateShifted(String oldFormat, String dateS, String newFormat, boolean beginOfDay) {
        Date date;
        String convDate = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
        try {
            date = sdf.parse(dateS);
            cal.setTime(date);
            cal = adjustToDayBounds(cal, beginOfDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat(newFormat, Locale.getDefault());
        convDate = sdf.format(cal.getTime());
        return convDate;
    }

    /**
     * Changes and returns the same Calendar; milliseconds are left as they were.
     */
    public static Calendar adjustToDayBounds(Calendar cal, boolean beginOfDay) {
        if (beginOfDay) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
        }
        return cal;
    }

    public static Calendar parseCalendar(String format, String date) {
        Calendar cal;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date ddd = null;
        try {
            ddd = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal = Calendar.getInstance();
        cal.setTime(ddd);
        return cal;
    }

    /**
     * Returns 0 when the string does not match "yyyy-MM-dd HH:mm:ss", so 0 doubles as the failure
     * value.
     */
    public static long parseDefaultTimeMillis(String date) {
        long dateInMillis = 0;
        // Parses in the default time zone and default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            dateInMillis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInMillis;
    }

    /**
     * Uses the caller's formatter, with its time zone and locale, and returns 0 on a parse
     * failure.
     */
    public static long parseTimeMillis(String date, SimpleDateFormat sdf) {
        long dateInMillis = 0;
        try {
            dateInMillis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInMillis;
    }

    public static String formatDateTime(long timeActivation) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeActivation);
        String ret = "";
        // The Korean pattern puts the year first and the other pattern puts the month first; both
        // use 24-hour time.
        if (DeviceUtils.isKoreanLanguage()) {
            ret = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", cal).toString();
        } else {
            ret = android.text.format.DateFormat.format("MM-dd-yyyy HH:mm", cal).toString();
        }

        return ret;
    }

    public static String formatRelativeTime(long timeActivation) {
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timeActivation);

        Calendar cal3 = Calendar.getInstance();

        String dateString = "";
        // A time on the same calendar day shows only HH:mm, the same year drops the year, and
        // older times include it. Both calendars use the default time zone.
        if (cal3.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal3.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            dateString = android.text.format.DateFormat.format("HH:mm", cal2).toString();
        } else {
            if (cal3.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
                if (DeviceUtils.isKoreanLanguage()) {
                    dateString = android.text.format.DateFormat.format("MM월 dd일 HH:mm", cal2).toString();
                } else {
                    dateString = android.text.format.DateFormat.format("MM-dd HH:mm", cal2).toString();
                }
            } else {
                if (DeviceUtils.isKoreanLanguage()) {
                    dateString = android.text.format.DateFormat.format("yyyy년 MM월 dd일 HH:mm", cal2).toString();
                } else {
                    dateString = android.text.format.DateFormat.format("MM-dd-yyyy HH:mm", cal2).toString();
                }
            }
        }

        return dateString;
    }


    /**
     * EE and EEE both give the short weekday name. The Korean pattern puts it after month and day;
     * the other pattern puts it before.
     */
    public static String formatWeekday(final Date createdDate) {

        boolean isKoreanLanguage = DeviceUtils.isKoreanLanguage();

        SimpleDateFormat sdf;

        if (isKoreanLanguage) {
            sdf = new SimpleDateFormat("MM/dd EE", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("EEE, MM-dd", Locale.getDefault());
        }

        return sdf.format(createdDate);
    }

    /**
     * Same-day times show HH:mm. Otherwise the caller's formatter is chosen by the context
     * locale's language code, not by DeviceUtils.isKoreanLanguage.
     */
    public static String formatMessageTime(Context context, long timeMillis, SimpleDateFormat koreanDateFormat, DateFormat otherDateFormat) {

        String dateString;
        if (DeviceUtils.isSameDay(timeMillis, System.currentTimeMillis())) {
            dateString = android.text.format.DateFormat.format("HH:mm", timeMillis).toString();
        } else {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if ("ko".equals(language)) {
                dateString = koreanDateFormat.format(new Date(timeMillis));
            } else {
                dateString = otherDateFormat.format(new Date(timeMillis));
            }
        }
        return dateString;
    }

    public static SimpleDateFormat getChatroomDateFormat(final Context context) {
        // The pattern comes from a string resource, and each call returns a new formatter.
        return new SimpleDateFormat(context.getString(R.string.chatroom_date_c_mmm_dd), Locale.getDefault());
    }

    public static boolean isOlderThanDays(long millis, String days) {
        // Millis of 0 or less always give false.
        if (millis <= 0) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            Date today = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            // Formatting and re-parsing with a date-only pattern cuts the current time down to
            // local midnight.
            today = sdf.parse(sdf.format(today));
            // Counts whole days from millis to today's midnight, rounded down. For millis 2.5 days
            // before midnight this gives 2, so the result is false with days "2" and true with
            // days "1".
            long timeDiff = (today.getTime() - millis) / DateUtils.DAY_IN_MILLIS;
            long days_period = Long.parseLong(days);
            if (timeDiff > days_period) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger2.logError(e + " exception occured", "TimeUtil");
            return false;
        }
    }

    public static long parseTimeOrNow(String timeStr, String pattern) {
        // Returns -1 if parsing fails. If the string equals today's date in this pattern, the
        // current time replaces the parsed value, which for a date-only pattern would be midnight.
        long timeMillis = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            timeMillis = sdf.parse(timeStr).getTime();
            if (isToday(timeStr, pattern)) {
                timeMillis = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeMillis;
    }

    public static boolean isToday(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String todayStr = sdf.format(today);

        // Compares the exact string against now formatted with the same pattern, so input with
        // different padding never matches, and a pattern with time fields matches only at that
        // precision.
        if (todayStr.equals(date)) {
            return true;
        }
        return false;
    }
}
