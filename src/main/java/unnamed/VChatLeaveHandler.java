/*
 * Handles a chat-room leave carried in an Intent. The constructor reads the chat room and user
 * ids, and handle acts only when the user id matches the lifecycle module's user. It then
 * deregisters the meeting and posts a check to the call listener's main handler that disconnects
 * when the current meeting belongs to that room. Finally, it clears the room's invite notification
 * when a call is active for that room.
 */
package unnamed;

import android.content.Intent;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

public class VChatLeaveHandler {
    public static final String TAG = "cv6";

    public final Intent intent;
    public final long chatRoomId;
    public final long userId;

    public VChatLeaveHandler(Intent intent) {
        this.intent = intent;
        // Missing extras become -1.
        chatRoomId = intent.getLongExtra("vchat_chatroomId", -1);
        userId = intent.getLongExtra("vchat_userId", -1);
        intent.getLongExtra("vchat_senttime", -1);
        intent.getStringExtra("vchat_userName");
        intent.getStringExtra("vchat_channelId");
    }

    public void handle() {
        TestLog.logInfo("VChatLeaveHandler::handle()::action:" + intent.getAction(), TAG);
        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        if (module == null) {
            return;
        }
        // Events for another user, or arriving with no lifecycle module, are ignored entirely.
        if (userId != module.getUserId()) {
            return;
        }

        CallEventListener.getInstance().deregisterMeeting();
        CallEventListener.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                // This check runs later on the main handler, so it sees the meeting state at that
                // time, after deregisterMeeting.
                if (CallEventListener.getInstance().isInMeeting2() &&
                        CallEventListener.getInstance().getChatroomEntity().getClientChatroomId() == chatRoomId) {
                    // 현재 그룹통화중이고 통화 채팅방과 나간 방이 같다면
                    CallEventListener.getInstance().disconnect2();
                    MessageBus.send(10012);
                }
            }
        });

        if (MigratoryUtils.hasActiveVchatCalls() && MigratoryUtils.isVchatCalling(this.chatRoomId) && userId == module.getUserId()) {
            TestLog.logInfo("remove vChatInvite", TAG);
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.NotificationState(chatRoomId, false));
        }
        TestLog.logInfo("VChatLeaveHandler::handle() [END]::action:" + intent.getAction(), TAG);
    }
}
