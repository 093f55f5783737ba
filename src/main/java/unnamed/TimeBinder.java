package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.Calendar;
import java.util.Date;

/**
 * Puts the send time under a bubble. A run of messages in the same minute shows it once, under
 * the last one; a message that is not sent yet (pending, sending, failed) shows none.
 */
public class TimeBinder {

    public void bindDateSettable(Context context, DateSettable view, boolean beforeHeader, int sendStatus, long nextTimestamp, long timestamp) {
        MessageStatus status = MessageStatus.fromValue(sendStatus);
        if (status == MessageStatus.PENDING || status == MessageStatus.SENDING
                || status == MessageStatus.FAILED || status == MessageStatus.RFAILED) {
            view.setDate("");
            return;
        }
        if (!beforeHeader && nextTimestamp > 0L && isSameMinute(timestamp, nextTimestamp)) {
            view.setDate("");
            return;
        }
        view.setDate(DateFormat.getTimeFormat(context).format(new Date(timestamp)));
    }

    public final boolean isSameMinute(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
                && a.get(Calendar.HOUR_OF_DAY) == b.get(Calendar.HOUR_OF_DAY)
                && a.get(Calendar.MINUTE) == b.get(Calendar.MINUTE);
    }
}
