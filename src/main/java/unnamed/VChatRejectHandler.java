/*
 * Reads a video chat rejection from an Intent's extras and decides whether to show the rejecter's
 * message as a delayed toast. The constructor copies the room id, user id and user name from the
 * intent. handle compares the user id with the signed-in user, checks the active call state and
 * may call scheduleRejectMessage. That method shows the toast only for a manual rejection with a
 * non-empty message. The intent is kept so this later step can read its reject extras.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

public class VChatRejectHandler {

    public static final String TAG = "ew6";
    public final Intent intent;
    public final long chatRoomId;
    public final long userId;
    public final String userName;

    public VChatRejectHandler(Intent intent) {
        this.intent = intent;
        // Missing id extras default to -1, which never equals a positive room or user id.
        this.chatRoomId = intent.getLongExtra("vchat_chatroomId", -1L);
        this.userId = intent.getLongExtra("vchat_userId", -1L);
        long sentTime = intent.getLongExtra("vchat_senttime", -1L);
        this.userName = intent.getStringExtra("vchat_userName");
        String channelId = intent.getStringExtra("vchat_channelId");
    }

    private void showRejectToast(String rejectMessage) {
        // The user part is formatted with the stored name and an empty second argument; the quoted
        // message follows on its own line. A message of Busy, for example, yields the user part, a
        // newline and "Busy" in quotes.
        String userPart = CommonApplication.getAppContext().getString(R.string.vchat_reject_msg_from_user, this.userName, "");
        String messageQuote = "\"" + rejectMessage + "\"";
        String finalMessage = userPart + "\n" + messageQuote;
        ToastUtil.showLongToast(CommonApplication.getAppContext(), finalMessage);
    }

    public void handle() {
        TestLog.logInfo("VChatRejectHandler::handle()::action:" + this.intent.getAction(), TAG);
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        long clientRoomId = ModuleManager.getInstance().getMessagingModule().getClientChatRoomIdOfChatRoom(this.chatRoomId, true);
        // The chat type is looked up by the client room id, not by the server id taken from the
        // intent.
        ChatroomType chatType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(clientRoomId);
        // When the rejection carries the signed-in user's own id, local video is stopped before
        // any other check runs.
        if (this.userId == lifeCycle.getUserId().longValue()) {
            CallEventListener.getInstance().stopLocalVideo();
        }
        // There are three exclusive paths. With active calls, only a call in this room matters.
        // Otherwise, if the call listener is not disconnected, the room must match its entity's
        // server id. Otherwise, only one-to-one or single broadcast rooms qualify. The last two
        // paths schedule the toast only for other users.
        if (MigratoryUtils.hasActiveVchatCalls()) {
            if (MigratoryUtils.isVchatCalling(this.chatRoomId)) {
                if (this.userId == lifeCycle.getUserId().longValue()) {
                    TestLog.logInfo("reject vChatInvite", TAG);
                    // The signed-in user's own rejection posts a false notification state for this
                    // room instead of a toast.
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(this.chatRoomId, false));
                } else {
                    scheduleRejectMessage(clientRoomId);
                }
            }
        } else if (!CallEventListener.getInstance().isDisconnectedState()) {
            if (CallEventListener.getInstance().getChatroomEntity().getServerChatroomId() == this.chatRoomId && this.userId != lifeCycle.getUserId().longValue()) {
                scheduleRejectMessage(clientRoomId);
            }
        } else if (this.userId != lifeCycle.getUserId().longValue()
                && (chatType == ChatroomType.ONETOONE || chatType == ChatroomType.BROADCAST_SINGLE)) {
            scheduleRejectMessage(clientRoomId);
        }
        TestLog.logInfo("VChatRejectHandler::handle() [END]::action:" + this.intent.getAction(), TAG);
    }

    public final void scheduleRejectMessage(long clientRoomId) {
        String isAutoReject = this.intent.getStringExtra("vchat_isautoreject");
        String rejectMessage = this.intent.getStringExtra("vchat_rejectmsg");
        // The toast needs the auto-reject extra to equal "false" in any letter case and the
        // message to be non-empty. A missing auto-reject extra fails the check, so no toast is
        // shown.
        if ("false".equalsIgnoreCase(isAutoReject) && !TextUtils.isEmpty(rejectMessage)) {
            Handler handler = CallEventListener.getInstance().getMainHandler();
            // The toast appears one second later, posted through the call listener's main handler.
            handler.postDelayed(() -> showRejectToast(rejectMessage), 1000L);
        }
    }
}
