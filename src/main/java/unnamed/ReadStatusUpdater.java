/*
 * Chooses the read-status text for a chat message and passes it to the ChatMessageSink along with
 * the recall state and chatroom type. The text stays empty unless the send status equals
 * MessageStatus.SUCCESS's value and no recall is in progress. A successful recall gives the
 * cancelled-message text, bot messages stay empty, and otherwise readCount selects a read, counted
 * or unread label. The second method differs only in putting the join time in front of the counted
 * label.
 */
package unnamed;

import android.content.Context;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.global.TeamsApplication;

public class ReadStatusUpdater {

    public void updateReadStatus(Context context, ChatMessageSink sink,
                  ChatroomType chatroomType, int totalCount, int sendStatus, int readCount,
                  RecallState recallStatus, boolean isBot) {

        // An empty string is still sent to the sink, for example after a failed send, during a
        // recall in progress or for a bot message.
        String unreadString = "";

        if(sendStatus == MessageStatus.SUCCESS.getValue() && (recallStatus != RecallState.RECALL_ING)) {
            if(recallStatus == RecallState.RECALL_SUCCESS) {
                unreadString = CommonApplication.getAppContext().getString(R.string.message_cancelled);
            }
            else if(!isBot) {
                if(readCount > 0) {
                    // One-to-one, single-broadcast and PA chatrooms show the plain read label
                    // whenever readCount is positive, while SECURE and BROADCAST rooms do so only
                    // when totalCount is 2 or less. Any other case formats read_by_count; a SECURE
                    // room with totalCount 5 and readCount 3, for example, gets read_by_count
                    // formatted with 3.
                    if(chatroomType == ChatroomType.ONETOONE || chatroomType == ChatroomType.BROADCAST_SINGLE || chatroomType == ChatroomType.PA_CHATROOM) {
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);

                    } else if(chatroomType == ChatroomType.SECURE && totalCount <= 2) {
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);

                    } else if(chatroomType == ChatroomType.BROADCAST && totalCount <= 2) {
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);
                    } else {
                        unreadString = CommonApplication.getAppContext().getString(R.string.read_by_count, readCount);
                    }
                } else {
                    // A readCount of zero or below gives the unread label, taken from
                    // TeamsApplication's context rather than CommonApplication's.
                    unreadString = TeamsApplication.getAppContext().getString(R.string.unread);
                }
            }
        }

        sink.sendMessage(recallStatus, unreadString, chatroomType);
    }

    public void updateReadStatusWithJoinTime(Context context, ChatMessageSink sink,
                  ChatroomType chatroomType, int totalCount, int sendStatus, int readCount,
                  String joinTime, RecallState recallStatus, boolean isBot) {

        String unreadString = "";

        if(sendStatus == MessageStatus.SUCCESS.getValue() && recallStatus != RecallState.RECALL_ING) {
            if(recallStatus == RecallState.RECALL_SUCCESS) {
                unreadString = CommonApplication.getAppContext().getString(R.string.message_cancelled);
            }
            else if(!isBot) {
                if(readCount > 0) {
                    if(chatroomType == ChatroomType.ONETOONE || chatroomType == ChatroomType.BROADCAST_SINGLE || chatroomType == ChatroomType.PA_CHATROOM) {
                        // For ONETOONE, BROADCAST_SINGLE and PA_CHATROOM, show "Read" instead of the read count
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);
                    } else if(chatroomType == ChatroomType.SECURE && totalCount <= 2) {
                        // Secure chatroom with at most two members shows "Read"
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);
                    } else if(chatroomType == ChatroomType.BROADCAST && totalCount <= 2) {
                        // Broadcast chatroom with at most two members shows "Read"
                        unreadString = CommonApplication.getAppContext().getString(R.string.read);
                    } else {
                        // With joinTime "10:00" and readCount 3 the text becomes "10:00/" followed
                        // by read_by_count formatted with 3; a null joinTime is concatenated as
                        // "null/".
                        unreadString = joinTime + "/" + CommonApplication.getAppContext().getString(R.string.read_by_count, readCount);
                    }
                } else {
                    unreadString = TeamsApplication.getAppContext().getString(R.string.unread);
                }
            }
        }

        sink.sendMessage(recallStatus, unreadString, chatroomType);
    }

}
