/*
 * Picks the status label for a message and always passes it, with the recall state and chat type,
 * to messageCallback.handleMessage. Both methods apply the same rules. The second prefixes
 * unreadStr to the counted label and always passes false as the last argument.
 */
package unnamed;

import android.content.Context;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;

public class ReadStatusHelper {

    public void updateReadStatus(Context context, ChatMessageListener4 messageCallback, ChatType chatType, int members, int status, int unreadCount, RecallState recallType,
                                 boolean isMine, boolean forced) {
        // Stays empty when sending has not succeeded, when a recall is in progress, or when the
        // message is the user's own and not recalled; the callback still gets it.
        String result = "";
        if (status == SendStatus.SUCCESS.getCode() && recallType != RecallState.RECALL_ING) {
            // Recall states are checked before read counts, so a recalled message shows the recall
            // label whatever its counts.
            if (recallType == RecallState.RECALL_SUCCESS) {
                result = CommonApplication.getAppContext().getString(R.string.message_cancelled);
            } else if (recallType == RecallState.RECALL_DELETED) {
                result = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.st_it_is_deleted_message_from_me);
            } else if (!isMine) {
                // A count above 0 leads to a read label; 0 or below gives the unread label.
                if (unreadCount > 0) {
                    // One-to-one chats, and secure or broadcast chats with at most 2 members, get
                    // the plain read label. Other chats get read_by_count formatted with the
                    // count, so 4 is passed as its argument.
                    if (chatType == ChatType.ONETOONE || chatType == ChatType.BROADCAST_SINGLE) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else if (chatType == ChatType.SECURE && members <= 2) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else if (chatType == ChatType.BROADCAST && members <= 2) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else {
                        result = CommonApplication.getAppContext().getString(R.string.read_by_count, unreadCount);
                    }
                } else {
                    result = TeamsApplication.getAppContext().getString(R.string.unread);
                }
            }
        }
        messageCallback.handleMessage(recallType, result, chatType, forced);
    }

    public void updateReadStatusWithCount(Context context, ChatMessageListener4 messageCallback, ChatType chatType, int members, int status, int unreadCount, String unreadStr,
                                          RecallState recallType, boolean isMine)
    {
        String result = "";
        if (status == SendStatus.SUCCESS.getCode() && recallType != RecallState.RECALL_ING) {
            if (recallType == RecallState.RECALL_SUCCESS) {
                result = CommonApplication.getAppContext().getString(R.string.message_cancelled);
            } else if (recallType == RecallState.RECALL_DELETED) {
                result = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.st_it_is_deleted_message_from_me);
            } else if (!isMine) {
                if (unreadCount > 0) {
                    if (chatType == ChatType.ONETOONE || chatType == ChatType.BROADCAST_SINGLE) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else if (chatType == ChatType.SECURE && members <= 2) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else if (chatType == ChatType.BROADCAST && members <= 2) {
                        result = CommonApplication.getAppContext().getString(R.string.read);
                    } else {
                        // With unreadStr "3" and a count of 4, the result is "3/" followed by the
                        // read_by_count text for 4.
                        result = unreadStr + "/" + CommonApplication.getAppContext().getString(R.string.read_by_count, unreadCount);
                    }
                } else {
                    result = TeamsApplication.getAppContext().getString(R.string.unread);
                }
            }
        }
        // Unlike updateReadStatus, this passes false where that method passes its forced flag.
        messageCallback.handleMessage(recallType, result, chatType, false);
    }

}
