/*
 * Ends a video chat described by an Intent. The constructor copies the action and call extras into
 * final fields, and handle() acts on them, so construction must come first. Both paths stop local
 * video and release the call. The enter action then clears that chatroom's call notifications and
 * received count. Any other action marks the call as over, shows an absence notice if it was still
 * ringing, and three seconds later broadcasts an end message with the chatroom and channel ids.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VChatService;

public class VChatEndHandler {

    public final Intent intent;

    public final String action;
    public final long chatroomId;
    public final long userId;
    public final long sentTime;
    public final String channelId;

    public final static String TAG = "zu6";
    public VChatEndHandler(Intent anIntent) {

        this.intent = anIntent;

        this.action = intent.getAction();
        // Missing extras read as -1, so chatroomId, userId and sentTime are -1 when unset.
        // channelId is null when absent.
        this.chatroomId = intent.getLongExtra("vchat_chatroomId", -1L);
        this.userId = intent.getLongExtra("vchat_userId", -1L);
        this.sentTime = intent.getLongExtra("vchat_senttime", -1L);
        intent.getStringExtra("vchat_userName");
        this.channelId = intent.getStringExtra("vchat_channelId");
        intent.getBooleanExtra("vchat_isReservedVchat", false);
    }

    public void handle()
    {
        TestLog.logDebug("VChatEndHandler::handle()::action:" + intent.getAction(), TAG);

        // Teardown happens before the action is checked, so both branches start from a released
        // call.
        CallEventListener.getInstance().stopLocalVideo();
        CallEventListener.getInstance().releaseVChat();

        // The match ignores case. Every other action, including unknown ones, takes the else
        // branch.
        if(action.equalsIgnoreCase("com.lansabex.meeting.vchatenter")) {
            // clear the pending call notifications of this chatroom
            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
            if (messagingModule != null) {
                // The server chatroom id is converted to the client-side id that the count queries
                // and notification id depend on. The true flag is passed through unchanged.
                long clientChatRoomIdOfChatRoom = messagingModule
                        .getClientChatRoomIdOfChatRoom(chatroomId, true);
                int countOfRecvKKSMsg = ChatroomQueries.getRecvCount(
                        CommonApplication.getAppContext().getContentResolver(),
                        clientChatRoomIdOfChatRoom);
                // Notifications are cancelled and the count reset only when the received count is
                // above zero. With zero, nothing here is cancelled.
                if (countOfRecvKKSMsg > 0) {
                    // The notification id is derived by casting the long id to int, which keeps
                    // its low 32 bits, and then adding an offset. For example, client id 5 gives 5
                    // + 508121949 = 508121954. The sum wraps on int overflow.
                    NotificationManagerCompat
                            .from(CommonApplication.getAppContext())
                            .cancel((int) clientChatRoomIdOfChatRoom
                                    + 508121949);
                    ChatroomQueries.resetRecvCount(
                            CommonApplication.getAppContext().getContentResolver(),
                            clientChatRoomIdOfChatRoom);
                    // The fixed-id notification is cancelled only when the absence count is zero
                    // or below.
                    if(messagingModule.getCountOfAbsenceVchat() <= 0)
                        NotificationManagerCompat.from(CommonApplication.getAppContext())
                                .cancel(450891915);
                }
            }
            // This runs even when messagingModule is null, so the call list entry and notification
            // state are cleared either way.
            MigratoryUtils.updateVchatList(chatroomId, false);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(chatroomId, false));

        } else {
            // The absence notification is shown only if the chatroom was still marked as calling.
            // The list update and state event come first.
            if (MigratoryUtils.isVchatCalling(chatroomId)) {
                MigratoryUtils.updateVchatList(chatroomId, false);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(chatroomId, false));

                VChatService.showAbsenceNotification(CommonApplication.getAppContext(), chatroomId, userId, sentTime);
            }

            // After 3000 ms on the main handler, message code 20110 is sent with the captured
            // chatroom id and channel id, which may be null.
            CallEventListener.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putLong("EXTRA_END_SERVER_CHATROOM_ID", chatroomId);
                    bundle.putString("EXTRA_END_CHANNEL_ID", channelId);
                    MessageBus.sendWithObj(20110, bundle);
                }
            }, 3000);
        }
        TestLog.logDebug("VChatEndHandler::handle() [END]::action:" + intent.getAction(), TAG);
    }
}
