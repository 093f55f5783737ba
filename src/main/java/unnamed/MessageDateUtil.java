/*
 * Turns a retention setting into a day count string and adds it to a base timestamp with Calendar.
 * getRetentionDays picks the local backup duration for setting "A" and the tenant policy period
 * otherwise. Callers treat "N/A" as no limit: isRetained then gives true, isExpired false,
 * endOfRetentionDay the input unchanged and calcRetentionEndTime an empty string. The Default
 * variants use the remote config backup duration with no "N/A" check. Any other non-integer day
 * string makes Integer.parseInt throw NumberFormatException.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;

import java.util.Calendar;

/**
 * 보관세팅, 로컬보관, 중요메시지 등 메시지 관련 날짜 계산 유틸리티.
 */
public class MessageDateUtil {

    /**
     * timestamp+기간일이 현재 시간 이후인지 판별
     */
    public static boolean isRetained(long date, String retentionDate, long blockHideDate) {
        String period = getRetentionDays(retentionDate, blockHideDate);
        // "N/A" short-circuits before any parsing, so a message under an unlimited period counts
        // as kept.
        if (period.equals("N/A")) return true;
        return isAfterNowPlusDays(period, date);
    }

    /**
     * retentionDate가 입력된 timestamp+기간일에 23:55:00:0000
     */
    public static long endOfRetentionDay(long date, String retentionDate, long blockHideDate) {
        String period = getRetentionDays(retentionDate, blockHideDate);
        if (period.equals("N/A")) return date;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Calendar.DATE rolls over months and years in the default time zone; a base at 09:10 on
        // day D with period "7" gives 23:55:00.000 on day D+7.
        cal.add(Calendar.DATE, Integer.parseInt(period));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 55);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 보관정책일 적용 후 시간 반환
     */
    public static String calcRetentionEndTime(long date, String period, long blockHideDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        String durationDay = getRetentionDays(period, blockHideDate);
        if (durationDay.equals("N/A")) return "";
        calendar.add(Calendar.DATE, Integer.parseInt(durationDay));
        // Only seconds and milliseconds are cleared, so the result keeps the base hour and minute
        // before formatting.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return DateFormatUtil.formatMonthDayWeekTime(calendar.getTimeInMillis());
    }

    /**
     * 보관될주기 적용 후 시간 반환
     */
    public static String addDefaultDays(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // No "N/A" check here: the remote config value must parse as an integer.
        calendar.add(Calendar.DATE, Integer.parseInt(RemoteConfigFlags.getMobileLocalBackupDuration()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return DateFormatUtil.formatMonthDayWeekTime(calendar.getTimeInMillis());
    }

    /**
     * retentionDate가 "A"이면 로컬 보관 기간, 아니면 정책 보관 기간(일)을 반환
     */
    public static String getRetentionDays(String retentionDate, long blockHideDate) {
        // A null retentionDate throws NullPointerException here; "a" matches like "A" because the
        // comparison ignores case.
        return retentionDate.equalsIgnoreCase("A") ? FeatureSettings.getLocalBackupDuration() : TenantPolicyUtil.getRetentionPeriod(retentionDate, Long.valueOf(blockHideDate));
    }

    /**
     * 보관될주기가 지나간 메시지 판별
     */
    public static boolean isExpired(long date, long date2, String retentionDate, long blockHideDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date2);
        String period = getRetentionDays(retentionDate, blockHideDate);
        if (period.equals("N/A")) return false;
        // Unlike the other helpers, this boundary keeps the base's seconds and milliseconds, and
        // reaching it exactly already counts as expired.
        calendar.add(Calendar.DATE, Integer.parseInt(period));
        return date >= calendar.getTimeInMillis();
    }

    /**
     * 메시지가 보관될주기 만료된 상태인지 검사.
     */
    public static boolean isExpiredByDefault(long date, long blockHideDate) {
        Calendar calendar = Calendar.getInstance();
        // The period is counted from blockHideDate here, not from the message time being tested.
        calendar.setTimeInMillis(blockHideDate);
        calendar.add(Calendar.DATE, Integer.parseInt(RemoteConfigFlags.getMobileLocalBackupDuration()));
        return date >= calendar.getTimeInMillis();
    }

    /**
     * timestamp + 보관될주기가 현재 시간 이후인지 판별
     */
    public static boolean isAfterNowWithDefault(long date) {
        return isAfterNowPlusDays(RemoteConfigFlags.getMobileLocalBackupDuration(), date);
    }

    /**
     * timestamp + days가 현재 시간 이후인지 판별
     */
    public static boolean isAfterNowPlusDays(String days, long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DATE, Integer.parseInt(days));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The boundary must be strictly later than now; with days "1" and a base at 10:07:42, it
        // is 10:07:00.000 on the next day.
        return calendar.getTimeInMillis() > System.currentTimeMillis();
    }

    @SuppressLint("Range")
    public static ImportantMsgItem cursorToImportantMsgItem(Cursor cursor) {
        ImportantMsgItem importantMsgItem = new ImportantMsgItem();
        // getColumnIndex gives -1 for a column absent from the cursor, and the Range lint warning
        // about that is suppressed above; each value is read with the typed getter matching its
        // setter.
        importantMsgItem.setMsgId(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_MESSAGE_ID.getValue())));
        importantMsgItem.setMessageTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_SEND_TIME.getValue())));
        importantMsgItem.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_ALARM_TIME.getValue())));
        importantMsgItem.setClientMsgId(cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue())));
        importantMsgItem.setReadTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue())));
        importantMsgItem.setRawMessage(cursor.getString(cursor.getColumnIndex(ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue())));
        importantMsgItem.setCreateTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_CREATE_TIME.getValue())));
        importantMsgItem.setChatroomId(cursor.getString(cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue())));
        importantMsgItem.setChatroomName(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue())));
        importantMsgItem.setChatroomTitle(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue())));
        importantMsgItem.setExtraInfo(cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue())));
        importantMsgItem.setSortOrder(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
        importantMsgItem.setKeyword(cursor.getString(cursor.getColumnIndex(ChatMessageKey.FORWARDED_BY.getValue())));
        return importantMsgItem;
    }

    /**
     * Returns true for any time at or before the start of the current minute: at 10:07:42,
     * 10:07:00.000 gives true and 10:07:00.001 false.
     */
    public static boolean isBeforeNowMinute(long date) {
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.set(Calendar.SECOND, 0);
        beforeTime.set(Calendar.MILLISECOND, 0);

        Calendar minuteTime = (Calendar) beforeTime.clone();
        if (date <= minuteTime.getTimeInMillis()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for times strictly after the current minute's start plus five minutes; at 10:07:42
     * that boundary is 10:12:00.000.
     */
    public static boolean isAfterFiveMinutes(long date) {
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.set(Calendar.SECOND, 0);
        beforeTime.set(Calendar.MILLISECOND, 0);
        Calendar minuteTime = (Calendar) beforeTime.clone();
        minuteTime.add(Calendar.MINUTE, 5);
        if (date > minuteTime.getTimeInMillis()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 보관될주기가 만료되는 날의 23:55 시간을 구한다.
     * @param date 기준 시간
     * @return 보관될주기 만료 시간
     */
    public static long endOfDefaultDay(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Same end-of-day rule as endOfRetentionDay, but the day count comes from the remote
        // config backup duration.
        cal.add(Calendar.DATE, Integer.parseInt(RemoteConfigFlags.getMobileLocalBackupDuration()));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 55);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();

    }

}
