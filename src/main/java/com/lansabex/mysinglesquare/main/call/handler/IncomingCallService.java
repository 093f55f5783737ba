/*
 * Processes meeting and video-chat intents one at a time on the IntentService worker thread. For
 * each intent, onHandleIntent first promotes the service to the foreground on Android O and later.
 * It then calls handleIntent, which posts a ChannelStatusTask to the main handler and passes the
 * intent to a handler class chosen by its action. Finally it posts a channel status event for the
 * chat room. startForegroundNotification is also called from onCreate and onStart. Every call uses
 * the same notification id, so repeating it only replaces the notification.
 */
package com.lansabex.mysinglesquare.main.call.handler;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import unnamed.AppConfig;
import unnamed.CallIntentHandler;
import unnamed.ChatDataAccessor;
import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.DeviceUtil;
import unnamed.IncomingCallRingingHandler;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.TestLog;
import unnamed.VChatChangeHandler;
import unnamed.VChatEndHandler;
import unnamed.VChatLeaveHandler;
import unnamed.VChatRejectHandler;
import unnamed.VChatReserveStartHandler;
import unnamed.VChatStartHandler;
import unnamed.VChatVcReleaseHandler;

/**
 * @see CallEventListener
 * @see VChatVcReleaseHandler
 */
public class IncomingCallService extends IntentService {

    public static final String TAG = IncomingCallService.class.getSimpleName();

    public IncomingCallService() {
        super(TAG);
    }

    public final void handleIntent(Intent intent) {

        Logger2.logError("IncomingCallService :: handleIntent::intent.getAction() - " + intent.getAction(), TAG);
        // The user id and chat room id default to -1 when the extras are missing. A missing user
        // id therefore reaches the task as the string "-1".
        long vChatUserId = intent.getLongExtra("vchat_userId", -1);
        String vChatChannelId = intent.getStringExtra("vchat_channelId");
        long vChatChatroomId = intent.getLongExtra("vchat_chatroomId", -1);

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger2.logError("IncomingCallService :: handleIntent::intent.getAction() is Empty!", TAG);
            return;
        }

        // The task is posted for every non-empty action, including ringing. It runs asynchronously
        // on the main handler's thread, with no guaranteed order relative to the handlers below.
        CallEventListener.getInstance()
                .getMainHandler()
                .post(new ChannelStatusTask(vChatChannelId, Long.toString(vChatUserId), action));

        // The first three action comparisons are case-sensitive, and the rest ignore case. The
        // timeout action and the two only-vc-device actions match branches that run nothing, but
        // the status task and the event below still apply to them.
        if (action.equals("com.lansabex.meeting.vchatstart")) {
            // The reserved flag chooses between the reserved-start handler and the normal start
            // handler. It defaults to false, meaning a normal start.
            if (intent.getBooleanExtra("vchat_isReservedVchat", false)) {
                new VChatReserveStartHandler(intent).handle();
            } else {
                new VChatStartHandler(intent).handle();
            }
        } else if (action.equals("com.lansabex.meeting.vchatinvite")) {
            // 초대 받은 경우도 VChat 시작 Intent를 처리하듯 동일하게 처리
            new VChatStartHandler(intent).handle();
        } else if (action.equals("com.lansabex.meeting.vchatend") ||
                action.equals("com.lansabex.meeting.vchatcancel") ||
                action.equals("com.lansabex.meeting.vchatenter")) {
            new VChatEndHandler(intent).handle();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatreject")) {
            new VChatRejectHandler(intent).handle();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchattimeout")) {
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatchange")) {
            new VChatChangeHandler(intent).handleVChatChange();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatexpelled") ||
                action.equalsIgnoreCase("com.lansabex.meeting.vchatleave")) {
            // VCHAT_EXPELLED도 VCHAT_LEAVE와 동일하게 처리한다.
            new VChatLeaveHandler(intent).handle();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatenteronlyvcdevice") ||
                action.equalsIgnoreCase("com.lansabex.meeting.vchatleaveonlyvcdevice")) {
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatcall")) {
            new CallIntentHandler(intent).handle();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.vchatvcrelease")) {
            new VChatVcReleaseHandler(intent).handle();
        } else if (action.equalsIgnoreCase("com.lansabex.meeting.common.call.ringing")) {
            new IncomingCallRingingHandler(intent).handle();
        }

        // Without a messaging module, no channel status event is posted and the end log is
        // skipped.
        ChatDataAccessor chatDataAccessor = ModuleManager.getInstance().getMessagingModule();
        if (chatDataAccessor == null) {
            return;
        }

        // Maps the chat room id from the intent to the client's chat room id, which the status
        // event carries. The id is -1 when the extra was missing.
        final long clientChatRoomId = chatDataAccessor.getClientChatRoomIdOfChatRoom(vChatChatroomId, true);
        MessagingEvents.getSharedHelper().post(
                new MessagingEvents.ChannelStatusEvent(
                        MessagingEvents.ChannelStatusEvent.ChannelStatusAction.UPDATE_CHANNEL_STATUS, clientChatRoomId));

        final String message = "IncomingCallService :: onHandleWork::[END] :: intent.getAction() - " + action;
        Logger2.logError(message, TAG);
    }


    /**
     * Holds the channel, user and action from one intent as final fields. When run on the main
     * thread, it updates that member's state only if the user is currently in a meeting on the
     * same channel.
     */
    public static class ChannelStatusTask implements Runnable {
        public final String channelId;
        public final String userId;
        public final String action;

        public ChannelStatusTask(String channelId, String userId, String action) {
            this.channelId = channelId;
            this.userId = userId;
            this.action = action;
        }

        @Override
        public void run() {

            // TextUtils.equals accepts nulls and treats two nulls as equal.
            if (CallEventListener.getInstance().isInMeeting2() && TextUtils.equals(Channel.getInstance().getChannelId(), channelId)) {
                ConfMember member = ChatMemberManager.getInstance().getMember(userId);
                if (member != null) {
                    // The member updates itself from the push action, and the whole participant
                    // state is refreshed after that.
                    member.updateFromPush(action);
                    ChatMemberManager.getInstance().updateParticipantState2();
                }
            }

        }
    }

    public final void startForegroundNotification() {
        // Below Android O the service never enters the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.putExtra("skip_splash", true);
            // Tapping the notification opens the chats link on the portal host. The skip_splash
            // extra is set to true.
            notificationIntent.setData(Uri.parse(AppConfig.portalHost + "://" + "chats"));
            PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(
            ), 0, notificationIntent,  IntentUtils.withImmutableFlag(0));

            NotificationCompat.Builder builder = NotificationChannelHelper.createSyncMessageNotification(CommonApplication.getAppContext());

            // Priority -2 is the minimum priority, and visibility -1 is secret, which hides the
            // notification from the lock screen.
            builder.setContentTitle(getString(io.adaptivecards.R.string.app_name))
                    .setContentText(getString(com.lansabex.docviewer.R.string.contact_sync_data))
                    .setSmallIcon(R.drawable.app_icon_small_bi)
                    .setNumber(-100)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(-2);

            builder.setVisibility(-1);

            Notification notification = builder.build();

            // On Samsung devices edge lighting is turned off for this notification.
            if (DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
            }

            TestLog.logInfo("IncomingCallService :: startForeground :: " + hashCode(), "MSGTF");
            // Because the id is fixed, the calls from onCreate, onStart and onHandleIntent all
            // update a single notification instead of adding new ones.
            startForeground(999999, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TestLog.logInfo("IncomingCallService :: onCreate :: " + hashCode(), "MSGTF");
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        TestLog.logInfo("IncomingCallService :: onDestroy : " + hashCode(), "MSGTF");
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        TestLog.logInfo("IncomingCallService :: onHandleIntent :: " + hashCode(), "MSGTF");
        // Runs again on the worker thread before each intent is processed.
        startForegroundNotification();

        if(null != intent) {
            // 기기에서 전달받은 Intent 처리
            handleIntent(intent);
        } else {
            TestLog.logInfo("IncomingCallService :: onHandleIntent intent is null", TAG);
        }

        TestLog.logInfo("onHandleIntent :: IncomingCallService END: " + hashCode(), "MSGTF");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs on the main thread before the base class queues the intent for the worker.
        // Foreground starts here only when the extra is present, and its value is true or left at
        // its default.
        if(null != intent && intent.hasExtra("EXTRA_KEY_IS_FORGROUND")) {
            boolean isForeground = intent.getBooleanExtra("EXTRA_KEY_IS_FORGROUND", true);
            if(isForeground) {
                TestLog.logInfo("IncomingCallService : onStart :: Foreground!!" + hashCode(), "MSGTF");
                startForegroundNotification();
            }
        }
        super.onStart(intent, startId);
    }
}
