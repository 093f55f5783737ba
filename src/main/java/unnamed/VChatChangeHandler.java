/*
 * Handles an intent that switches video chat to another chatroom. handleVChatChange stops local
 * video and, while vchat calls are active, posts a notification-state event. It then stores the
 * target room as the pending chatroom.
 */
package unnamed;

import android.content.Intent;

import com.lansabex.mysinglesquare.main.call.CallEventListener;

public class VChatChangeHandler {
    public final static String TAG = "hu6";
    public final Intent intent;

    public VChatChangeHandler(Intent intent) {
        this.intent = intent;
        // These extras are read but their values are not kept.
        intent.getLongExtra("vchat_chatroomId", -1L);
        intent.getLongExtra("vchat_userId", -1L);
        intent.getLongExtra("vchat_senttime", -1L);
        intent.getStringExtra("vchat_userName");
        intent.getStringExtra("vchat_channelId");
    }

    public void handleVChatChange() {
        // Falls back to -1 when the intent has no "vchat_switchroomId" extra, and that -1 is still
        // stored as the pending id.
        long vChatSwitchRoomId = intent.getLongExtra("vchat_switchroomId", -1L);

        TestLog.logDebug("VChatChangeHandler::handle()::action:" + intent.getAction(), TAG);
        CallEventListener.getInstance().stopLocalVideo();
        if (MigratoryUtils.hasActiveVchatCalls()) {
            TestLog.logFine("change vChatInvite", TAG);
            // The event is posted only while vchat calls are active; it carries -1 and false.
            MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(-1L, false));
        }

        CallEventListener.getInstance().setPendingChatroomId(vChatSwitchRoomId);

        TestLog.logDebug("VChatChangeHandler::handle() [END]::action:" + intent.getAction(), TAG);
    }
}
