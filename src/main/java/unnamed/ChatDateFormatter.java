/*
 * Decides the date header text shown on a chat item.
 */
package unnamed;

import android.text.format.DateUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.squaremessenger.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatDateFormatter {

    /**
     * Only a message with SUCCESS or RESERVED status that is marked isFirst gets a label: the
     * localized today string when its creation time falls on the current day, otherwise the date
     * formatted by createDateFormat. Every other case clears the label with null.
     */
    public void bindDate(DateView dateView, int dataStatus, long dataCreationTime, boolean isFirst) {
        if (dataStatus != MessageStatus.SUCCESS.getValue() && dataStatus != MessageStatus.RESERVED.getValue()) {
            dateView.setDate(null);
        } else if (isFirst) {
            if (DateUtils.isToday(dataCreationTime)) {
                dateView.setDate(CommonApplication.getAppContext().getString(R.string.chatroom_today));
            } else {
                dateView.setDate(createDateFormat().format(new Date(dataCreationTime)));
            }
        } else {
            dateView.setDate(null);
        }
    }

    /**
     * Builds a new formatter on each call from the pattern in app resources and the default
     * locale.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat(CommonApplication.getAppContext().getString(R.string.chatroom_date_y_m_d_c), Locale.getDefault());
    }
}
