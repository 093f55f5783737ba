/*
 * Formats a message timestamp either as relative date text or as clock time, and passes the string
 * to a listener along with the list position and recall state.
 */
package unnamed;

import android.content.Context;

import com.lansabex.teams.core.module.messaging.RecallState;

import java.text.SimpleDateFormat;

public class MessageTimeBinder {

    public void bindDate(ChatroomEventListener4 eventListener4, long dateTime, int listItemPosition, RecallState recallStatus) {
        String dateString = DateFormatUtil.formatRelativeTime(dateTime);
        eventListener4.onEvent(listItemPosition, recallStatus, dateString);
    }

    public void bindTime(Context context, ChatroomEventListener4 eventListener4, long time, int listItemPosition, RecallState recallStatus) {
        // HH is the 24-hour clock in the default time zone, so 9:05 PM shows as 21:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String timeString = simpleDateFormat.format(time);
        eventListener4.onEvent(listItemPosition, recallStatus, timeString);
    }

}
