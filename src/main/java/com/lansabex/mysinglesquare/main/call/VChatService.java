package com.lansabex.mysinglesquare.main.call;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.receiver.VchatNotificationButtonReceiver;
import com.lansabex.mysinglesquare.main.call.view.IncomingCallActivity;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.data.ConnectParams;

import unnamed.AppConfig;
import unnamed.AppVariant;
import unnamed.ChatNameFormatter;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.IntentUtils;
import unnamed.ChatroomService4;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationBuilders;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.NotificationInterruptController;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.TestLog;
import unnamed.UiEventBus;
import unnamed.UiUtils;

public class VChatService extends Service {

    public final IBinder binder = new LocalBinder();

    public boolean joinNotificationForeground = false;
    public boolean isForegroundService = false;

    public int orientation;
    public int densityDpi;
    public int smallestScreenWidthDp;

    public VchatJoinNotificationButtonReceiver joinButtonReceiver = null;

    public long chatRoomId = -1;
    public long userId = -1;
    public long sentTime = -1;
    public String userName = "";
    public String channelId = "";

    public Handler handler;
    public Runnable timeoutRunnable;

    /**
     * Local-only binder; clients reach the service instance directly through getService.
     */
    public class LocalBinder extends Binder {
        public VChatService getService() {
            return VChatService.this;
        }
    }

    public static boolean isJoinNotificationEnabled() {
        // All five conditions must hold. The cast unboxes the policy value, so it must be a
        // non-null Boolean. showJoinNotification uses this only to decide whether the join
        // notification rings and vibrates.
        return (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION)
                && MigratoryUtils.isNotInCall()
                && !DeviceUtils.isOnCall(CommonApplication.getAppContext())
                && !CallEventListener.getInstance().isInMeeting2()
                && !NotificationInterruptController.getInstance().canUseInterruptionFilter();
    }

    @Override
    public void onCreate() {
        TestLog.logDebug("onCreate()", "[VChatService]");
        super.onCreate();

        // Baseline values. onConfigurationChanged compares against them to decide which events to
        // send.
        orientation = getResources().getConfiguration().orientation;
        if (Build.VERSION.SDK_INT >= 17) {
            densityDpi = getResources().getConfiguration().densityDpi;
        } else {
            // Before API 17, dpi is derived from the density scale. Example: 2.0 × 160 = 320 dpi.
            densityDpi = (int) (getResources().getDisplayMetrics().density * 160f);
        }

        smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;

        joinButtonReceiver = new VchatJoinNotificationButtonReceiver();
        IntentFilter joinNotiIntentFilter = new IntentFilter();
        joinNotiIntentFilter.addAction("com.lansabex.meeting.join.deny");

        // Registered on the application context, so onDestroy must unregister from that same
        // context.
        CommonApplication.getAppContext().registerReceiver(joinButtonReceiver, joinNotiIntentFilter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 가로, 세로 모드 변경 체크
        int orientation = newConfig.orientation;
        if (orientation != this.orientation) {

            this.orientation = orientation;

            // 이벤트 전송
            UiEventBus.sendEventWithArg(70021, this.orientation);
        }

        // Density 및 최소 화면 폭 변경 체크
        int currentDensityDpi = 0;
        // Reads the current resources rather than newConfig for density, just as onCreate does.
        if (Build.VERSION.SDK_INT >= 17) {
            currentDensityDpi = getResources().getConfiguration().densityDpi;
        } else {
            currentDensityDpi = (int) (getResources().getDisplayMetrics().density * 160f);
        }
        int currentSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;

        // A density change takes precedence. The stored width is updated only when density is
        // unchanged, and both cases send the same event carrying densityDpi.
        if (currentDensityDpi != densityDpi) {
            densityDpi = currentDensityDpi;

            // 이벤트 전송
            UiEventBus.sendEventWithArg(70022, densityDpi);
        } else if (currentSmallestScreenWidthDp != smallestScreenWidthDp) {
            smallestScreenWidthDp = currentSmallestScreenWidthDp;

            // 이벤트 전송
            UiEventBus.sendEventWithArg(70022, densityDpi);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TestLog.logDebug("onStartCommand()", "[VChatService]");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TestLog.logDebug("onUnbind", "[VChatService]");
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        TestLog.logDebug("onRebind", "[VChatService]");
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TestLog.logDebug("onBind", "[VChatService]");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TestLog.logDebug("onDestroy", "[VChatService]");
        // Removes whichever notification currently holds the foreground.
        stopForeground(true);

        if (joinButtonReceiver != null) {
            CommonApplication.getAppContext().unregisterReceiver(joinButtonReceiver);
            // Cleared so a repeated onDestroy does not unregister twice.
            joinButtonReceiver = null;
        }


        // 호 타이머 해제
        if (handler != null && timeoutRunnable != null) {
            // A pending timeout would otherwise still reject the call and post a missed-call
            // notification after the service is gone.
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Stores the call fields from the intent, posts or launches the join prompt, and arms a
     * timeout that rejects the call two minutes after sentTime.
     */
    public void showJoinNotification(Intent intent) {
        // Notification 등록
        MigratoryUtils.updateVchatList(intent.getLongExtra("vchat_chatroomId", -1), true);

        chatRoomId = intent.getLongExtra("vchat_chatroomId", -1);
        userId = intent.getLongExtra("vchat_userId", -1);
        userName = intent.getStringExtra("vchat_userName");
        channelId = intent.getStringExtra("vchat_channelId");
        sentTime = intent.getLongExtra("vchat_senttime", -1);

        String finalChatRoomName = "";
        // With no chatroom id in the intent (-1), the lookup is skipped and the subtitle stays
        // empty.
        if (chatRoomId > -1) {
            final Cursor cursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(),
                    chatRoomId, ChatroomType.UNKNOWN, true);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        int chatType = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
                        ChatroomType chatroomType = ChatroomType.fromCode(chatType);

                        String title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                        String titleNickName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
                        String optionList = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                        String groupId = cursor.getString(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));

                        boolean isFixedTitle = false;

                        if (!TextUtils.isEmpty(optionList)) {
                            ChannelChangedEvent properties = new ChannelChangedEvent(optionList);
                            isFixedTitle = properties.isFixedTitle(false);
                        }
                        if (TextUtils.isEmpty(titleNickName)) {
                            // When no nickname is stored, groupId must be a numeric string, or
                            // Long.parseLong throws NumberFormatException. The cursor is still
                            // closed by the finally block.
                            titleNickName = ChatNameFormatter.buildDisplayName(chatroomType, title, isFixedTitle, "", "", Long.parseLong(groupId)).toString();
                        }
                        finalChatRoomName = titleNickName;
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // Names over 15 characters keep their first 14 plus "...". Example: a 20-character name
        // becomes 17 characters. A name of exactly 15 is shown whole.
        if (!TextUtils.isEmpty(finalChatRoomName) && finalChatRoomName.length() > 15) {
            finalChatRoomName = finalChatRoomName.substring(0, 14) + "...";
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        RemoteViews contentView = new RemoteViews(CommonApplication.getAppContext().getPackageName(), R.layout.vchat_noti_join);

        //Dynamically set the text
        contentView.setTextViewText(R.id.vchat_noti_join_title, CommonApplication.getAppContext().getString(R.string.vchat_noti_join_subtitle));
        contentView.setTextViewText(R.id.vchat_noti_join_subtitle, finalChatRoomName);


        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setComponent(new ComponentName(CommonApplication.getAppContext(), IncomingCallActivity.class));
        resultIntent.putExtra("vchat_chatroomId", chatRoomId);
        resultIntent.putExtra("vchat_userId", userId);
        resultIntent.putExtra("vchat_userName", userName);
        resultIntent.putExtra("vchat_channelId", channelId);
        resultIntent.putExtra("vchat_senttime", sentTime);
        resultIntent.putExtra("vchat_action", "com.lansabex.meeting.join.allow");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 100 keeps the accept PendingIntent apart from the content PendingIntent
        // above, which uses code 0 with the same flags.
        PendingIntent allowPendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 100, resultIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // The package is set so this broadcast stays inside the app. That matches the not-exported
        // receiver registered in onCreate.
        Intent denyResultIntent = new Intent("com.lansabex.meeting.join.deny");
        denyResultIntent.setPackage(CommonApplication.getAppContext().getPackageName());
        PendingIntent denyPendingIntent = PendingIntent.getBroadcast(CommonApplication.getAppContext(), 0, denyResultIntent, IntentUtils.withImmutableFlag(0));

        contentView.setOnClickPendingIntent(R.id.vchat_noti_join_btn_allow, allowPendingIntent);
        contentView.setOnClickPendingIntent(R.id.vchat_noti_join_btn_deny, denyPendingIntent);

        // 진동 패턴과 벨소리 설정
        long pattern[] = null;
        Uri ringtoneUri = null;
        // Ring and vibration are set only when isJoinNotificationEnabled holds. Otherwise both
        // stay null and the notification is built without them.
        boolean setVibrate = isJoinNotificationEnabled();

        if (setVibrate) {
            // 600 steps of 400 ms make 240,000 ms (four minutes) of alternating pause and
            // vibration. The first entry is a pause.
            int arrSize = 600;
            pattern = new long[arrSize];
            for (int i = 0; i < arrSize; i++) {
                pattern[i] = 400;
            }

            ringtoneUri = Uri.parse("android.resource://" + AppVariant.getPackageName() + "/" + R.raw.incomecall);
        }

        NotificationCompat.Builder builder;

        final NotificationCompat.Action allowAction = new NotificationCompat.Action.Builder(
                R.drawable.ic_video_chat_call,
                getString(R.string.vchat_noti_join_allow),
                allowPendingIntent).build();
        final NotificationCompat.Action denyAction = new NotificationCompat.Action.Builder(
                R.drawable.ic_noti_call_off,
                getString(R.string.vchat_noti_join_deny),
                denyPendingIntent).build();

        builder = NotificationChannelHelper.createWakeMessageNotification(CommonApplication.getAppContext(), ringtoneUri, pattern);
        builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.vchat_noti_join_subtitle))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setColor(Color.parseColor("#21AE5F"))
                .setColorized(true)
                .setOngoing(true)
                .setContentText(finalChatRoomName)
                .setSmallIcon(R.drawable.app_icon_small_bi)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .addAction(allowAction)
                .addAction(denyAction)
                .setNumber(-100)
                .setFullScreenIntent(pendingIntent, true);


        Notification noti;
        // On N and later, the custom view goes through the builder before building. On older
        // releases it is assigned to the built Notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
            noti = builder.build();
        } else {
            noti = builder.build();
            noti.contentView = contentView;
        }

        // When the connection state reads 2, the notification cannot be swiped away. Edge lighting
        // is turned off only if the screen is on and the device is Samsung. Otherwise a screen-off
        // device gets an ongoing notification, and a screen-on Samsung device loses edge lighting.
        if(DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
            noti.flags |= Notification.FLAG_NO_CLEAR;

            if (DeviceUtils.isScreenOn() && DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(noti, CommonApplication.getAppContext());
            }
        } else {
            if (!DeviceUtils.isScreenOn()) {
                noti.flags |= Notification.FLAG_ONGOING_EVENT;
            } else if (DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(noti, CommonApplication.getAppContext());
            }
        }

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the user opens
        // the shade.
        noti.flags |= Notification.FLAG_INSISTENT;

        KeyguardManager mKeyguard = (KeyguardManager) CommonApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        GlobalApplication.AppForegroundState appState = GlobalApplication.appState.get();

        // While the app is in front and the screen is unlocked, the incoming intent is started
        // directly and no notification is posted. It is started from the application context, so
        // the intent must carry FLAG_ACTIVITY_NEW_TASK.
        if (!mKeyguard.inKeyguardRestrictedInputMode() && (appState == GlobalApplication.AppForegroundState.FOREGROUND ||
                appState == GlobalApplication.AppForegroundState.RETURNED_TO_FOREGROUND)) {
            CommonApplication.getAppContext().startActivity(intent);
        } else {
            registerJoinNotification(noti);
        }

        // Delay until two minutes after sentTime. Example: a call sent 30,000 ms ago gives 120,000
        // - 30,000 = 90,000 ms. A call older than two minutes, or a missing sentTime of -1, gives
        // a negative delay, and the handler runs it at once.
        long interval = sentTime + (2 * 60 * 1000) - System.currentTimeMillis();
        // 호 타이머
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // The runnable reads chatRoomId, channelId, userId and sentTime when it fires, not when it
        // is posted. A later showJoinNotification call changes what this timeout rejects and
        // reports.
        timeoutRunnable = new Runnable() {
            public void run() {
                MigratoryUtils.logVchatEvent("m_chat_vcr_rnoti_deny");
                ILifeCycleModule meetingModule = ModuleManager.getInstance().getLifeCycleModule();
                if (meetingModule != null) {
                    meetingModule.rejectVChat(null, 0, chatRoomId, channelId, "", false);
                }
                showAbsenceNotification(getBaseContext(), chatRoomId, userId, sentTime);
                MigratoryUtils.updateVchatList(chatRoomId, false);
                CallEventListener.getInstance().deregisterMeeting();
                CallEventListener.getInstance().stopLocalVideo();
            }
        };
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(timeoutRunnable, interval);
    }

    public static void showAbsenceNotification(Context context, long chatRoomId, long friendId, long sentTime) {
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        // No notification is posted when the messaging module is missing or the chatroom has no
        // row.
        if (messagingModule == null) {
            return;
        }

        String finalChatRoomName = "";
        String titleText = "";

        long clientChatRoomId = messagingModule.getClientChatRoomIdOfChatRoom(chatRoomId, true);
        Cursor chatroomCursor = messagingModule.getInfoOfChatRoom(clientChatRoomId);

        try {
            if (chatroomCursor != null && chatroomCursor.getCount() != 0) {
                chatroomCursor.moveToFirst();
                String chatName = chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                String chatNickName = chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
                // A null title falls back to a fixed app name.
                finalChatRoomName = chatName == null ? "Knox Teams" : chatName;
                if (finalChatRoomName.length() > 17) {
                    finalChatRoomName = finalChatRoomName.substring(0, 16) + "...";
                }

                // A non-empty nickname replaces the title. Either one is cut to 16 characters plus
                // "..." when longer than 17. Example: a 20-character nickname becomes 19
                // characters.
                if (!TextUtils.isEmpty(chatNickName)) {
                    finalChatRoomName = chatNickName.length() > 17 ? chatNickName.substring(0, 16) + "..." : chatNickName;
                }
            } else {
                if (TestLog.isTraceEnabled()) {
                    TestLog.logDebug(" fail to get information of chatroom", "[VChatService]");
                }
                return;
            }
        } finally {
            if (chatroomCursor != null) {
                chatroomCursor.close();
            }
        }

        ChatroomType chatroomType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(clientChatRoomId);
        int notificationIcon = R.drawable.ic_status_chatcall;
        Bitmap largeIcon = null;

        if (chatroomType == ChatroomType.GROUPCHAT) {
            largeIcon = ProfileImageLoader.getCircleProfileBitmap(context, String.valueOf(friendId));
            if (largeIcon == null) {
                largeIcon = UiUtils.drawableToBitmap(context, com.lansabex.docviewer.R.drawable.icn_profile_member_48);
            }
        } else {
            largeIcon = ProfileImageLoader.getCircleProfileBitmap(context, String.valueOf(friendId));
            if (largeIcon == null) {
                largeIcon = UiUtils.drawableToBitmap(context, com.lansabex.docviewer.R.drawable.ic_profile_default_48);
            }
        }

        // The count is incremented before it is read. The first missed call reads 1 and gets the
        // single title; a second reads 2 and gets the multi title with the count.
        ChatroomQueries.incrementRecvCount(CommonApplication.getAppContext().getContentResolver(), clientChatRoomId);
        int recvCount = ChatroomQueries.getRecvCount(CommonApplication.getAppContext().getContentResolver(), clientChatRoomId);

        if (recvCount > 1) {
            titleText = CommonApplication.getAppContext().getString(R.string.vchat_noti_absence_multi_title, recvCount);
        } else {
            titleText = CommonApplication.getAppContext().getString(R.string.vchat_noti_absence_title);
        }

        TestLog.logInfo(" requestAbsenceVchatNotification incomingcall / ct: " + recvCount + " /cr: " + clientChatRoomId, "[VChatService]");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.appScheme + "://chatroom?&chatRoomId=" + String.valueOf(clientChatRoomId)
                + "&serverChatRoomId=" + String.valueOf(chatRoomId)
                + "&chatType=" + String.valueOf(chatroomType.getCode())));

        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(android.app.PendingIntent.FLAG_UPDATE_CURRENT));

        final NotificationCompat.Builder systemBuilder =
                NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), true)
                        .setContentTitle(finalChatRoomName)
                        .setContentText(titleText)
                        .setSmallIcon(notificationIcon)
                        .setNumber(-100)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(largeIcon)
                        .setWhen(sentTime)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setAutoCancel(true)
                        .setGroup("VCHAT_KNOX_GROUP_KEY");

        final NotificationCompat.Builder siBuilder =
                NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), false)
                        .setContentTitle(finalChatRoomName)
                        .setContentText(titleText)
                        .setSmallIcon(notificationIcon)
                        .setNumber(-100)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(largeIcon)
                        .setWhen(sentTime)
                        .setAutoCancel(true)
                        .setGroup("VCHAT_KNOX_GROUP_KEY")
                        .setGroupSummary(true);

        Notification siNoti = siBuilder.build();
        Notification notification = systemBuilder.build();

        // On N and later, a second notification sharing the same group key is posted under a fixed
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationChannelHelper.showNotification(450891915, siNoti);
        }

        // One id per chatroom, so repeated missed calls in the same room replace each other. The
        // long id is cast to int before the offset is added.
        NotificationChannelHelper.showNotification((int) clientChatRoomId + 508121949, notification);
    }

    /**
     * Declining reads chatRoomId and channelId from the service, so it always acts on the most
     * recent join notification.
     */
    public class VchatJoinNotificationButtonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 수신 거부
            if (intent.getAction().equals("com.lansabex.meeting.join.deny")) {

                MigratoryUtils.logVchatEvent("m_chat_vcr_rnoti_deny");
                ILifeCycleModule meetingModule = ModuleManager.getInstance().getLifeCycleModule();
                if (meetingModule != null) {
                    meetingModule.rejectVChat(null, 0,
                            chatRoomId, channelId, "", false);
                }

                MigratoryUtils.updateVchatList(chatRoomId, false);

                CallEventListener.getInstance().stopLocalVideo();
                CallEventListener.getInstance().deregisterMeeting();
            }
        }
    }

    public void registerJoinNotification(Notification notification) {
        NotificationBuilders.prepareNotification(notification);

        TestLog.logDebug("VChatService :: registerJoinNotification() "
                + "mIsForegroundService : " + isForegroundService
                + "  isInMeeting:" + CallEventListener.getInstance().isInMeeting2(), "[VChatService]");
        // The join notification becomes the foreground notification only while a call notification
        // already holds the foreground and no meeting is running. Otherwise it is posted normally
        // under 508151955.
        if (isForegroundService && !CallEventListener.getInstance().isInMeeting2()) {
            TestLog.logDebug("VChatService :: registerJoinNotification() startForeground", "[VChatService]");
            startForeground(919450818, notification);
            // Records that the join notification owns the foreground.
            // registerConferenceNotification must take it down before posting its own.
            joinNotificationForeground = true;
        } else {
            TestLog.logDebug("VChatService :: registerJoinNotification() notificationManager.notify", "[VChatService]");
            NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyMgr != null) {
                // The custom views are cleared on this path, so the posted notification uses the
                // standard layout.
                notification.bigContentView = null;
                notification.contentView = null;
                notification.headsUpContentView = null;
                // deregisterJoinNotification cancels this id. A join notification started under
                // 919450818 is removed only by stopForeground.
                notifyMgr.notify(508151955, notification);
            }
        }
    }


    public boolean register(ConnectParams connectParams, ChatroomEntity entity) {
        TestLog.logDebug("VChatService :: register()", "[VChatService]");
        final NotificationCompat.Builder builder = buildCallNotification(entity);
        if (builder != null) {
            Notification notification = builder.build();

            NotificationBuilders.prepareNotification(notification);

            notification.flags |= Notification.FLAG_NO_CLEAR;

            if (DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
            }

            // Marks the service as foreground before startForeground, so a following join
            // notification can use the foreground path.
            isForegroundService = true;
            startForeground(508151954, notification);
            // The channel is registered only after the service is in the foreground. When no
            // builder can be made, nothing is registered and false is returned.
            Channel.getInstance().register(connectParams);
            return true;
        } else {
            TestLog.logInfo("registerMeeting NotificationCompat.Builder is NULL!", "[VChatService]");
            return false;
        }
    }

    // 컨퍼런스콜 알림 지우는 함수
    public void deregisterJoinNotification() {
        TestLog.logDebug("VChatService :: deregisterJoinNotification()", "[VChatService]");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(508151955);

        // 호 타이머 해제
        if (handler != null && timeoutRunnable != null) {
            // Cancelling the notification also stops the pending timeout, so no missed-call
            // notification follows.
            handler.removeCallbacks(timeoutRunnable);
        }

    }

    public void registerConferenceNotification() {
        TestLog.logDebug("VChatService :: registerConferenceNotification() :: " + joinNotificationForeground, "[VChatService]");
        final NotificationCompat.Builder builder = buildChattingNotification(CallEventListener.getInstance().getChatroomEntity());

        if (builder != null) {
            Notification notification = builder.build();

            NotificationBuilders.prepareNotification(notification);

            notification.flags |= Notification.FLAG_NO_CLEAR;

            if (DeviceUtil.isSamsungDevice()) {
                NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
            }

            // Set before startForeground. Later join notifications read this flag to decide
            // whether they may take the foreground.
            isForegroundService = true;

            // 참여 알림이 foreground로 떠 있으면 먼저 내린다
            if (joinNotificationForeground) {
                stopForeground(true);
                joinNotificationForeground = false;
            }
            startForeground(508151954, notification);
        } else {
            // Without a builder, no conference notification is shown, and the join notification
            // and its timeout are cleared instead.
            TestLog.logInfo("registerConferenceNotification() :: builder is null", "[VChatService]");
            deregisterJoinNotification();
        }
    }

    public void cleanUpConference() {
        TestLog.logDebug("VChatService :: cleanUpConference() : stopForeground()", "[VChatService]");
        CallEventListener.getInstance().cleanUpCall();

        // Cleared before stopForeground, so later join notifications are posted normally instead
        // of taking the foreground.
        isForegroundService = false;
        stopForeground(true);

        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Stops the pending timeout without touching any notification.
     */
    public void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Returns null when the messaging module or entity is missing, or when the chatroom has no
     * row. register then reports failure.
     */
    public final NotificationCompat.Builder buildCallNotification(ChatroomEntity chatroomEntity) {
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            TestLog.logInfo("messagingModule is null", "[VChatService]");
            return null;
        }

        if (chatroomEntity == null) {
            TestLog.logInfo("chatroomEntity is null", "[VChatService]");
            return null;
        }

        // The cursor is used only to confirm the chatroom row exists. It is closed before any view
        // is built.
        final Cursor chatroomCursor = messagingModule.getInfoOfChatRoom(chatroomEntity.getClientChatroomId());

        try {
            if (chatroomCursor != null && chatroomCursor.getCount() != 0) {
                chatroomCursor.moveToFirst();
            } else {
                if (TestLog.isTraceEnabled()) {
                    TestLog.logDebug(" fail to get information of chatroom", "[VChatService]");
                }
                return null;
            }
        } finally {
            if (chatroomCursor != null) {
                chatroomCursor.close();
            }
        }

        final RemoteViews customNotificationLayout =
                new RemoteViews(CommonApplication.getAppContext().getPackageName(), R.layout.vchat_noti_create);
        //Dynamically set the text
        customNotificationLayout.setTextViewText(R.id.vchat_noti_create_subtitle, "");

        if (CallEventListener.getInstance().isAdvanceMode()) {
            customNotificationLayout.setTextViewText(R.id.vchat_noti_create_title, CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
        } else {
            customNotificationLayout.setTextViewText(R.id.vchat_noti_create_title, CommonApplication.getAppContext().getString(R.string.vchat_noti_create_subtitle));
        }

        customNotificationLayout.setViewVisibility(R.id.vchat_noti_create_speaker, View.INVISIBLE);
        customNotificationLayout.setViewVisibility(R.id.vchat_noti_create_end, View.INVISIBLE);

        final NotificationCompat.Builder builder = NotificationChannelHelper.createNotification(CommonApplication.getAppContext());
        builder.setSmallIcon(R.drawable.ic_status_chatcall)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setColor(Color.parseColor("#21AE5F"))
                .setColorized(true)
                .setOngoing(true)
                .setNumber(-100)
                .setContentText(CommonApplication.getAppContext().getString(io.adaptivecards.R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setCustomBigContentView(customNotificationLayout);

        if (CallEventListener.getInstance().isCallPaused()) {
            if (CallEventListener.getInstance().isAdvanceMode()) {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.vchat_noti_chatting_subtitle));
            }
        } else {
            if (CallEventListener.getInstance().isAdvanceMode()) {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.vchat_noti_create_subtitle));
            }
        }

        return builder;
    }

    /**
     * Builds the in-call notification. The paused layout carries mic, speaker and end buttons; the
     * other layout carries speaker and end only.
     */
    public final NotificationCompat.Builder buildChattingNotification(ChatroomEntity chatroomEntity) {

        // A disconnected call yields no notification, so registerConferenceNotification falls
        // back to clearing the join notification.
        if (CallEventListener.getInstance().isDisconnectedState()) {
            TestLog.logInfo("showVchatNotification() not connected!!!!!", "[VChatService]");
            return null;
        }

        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            TestLog.logInfo("messagingModule is null", "[VChatService]");
            return null;
        }

        if (chatroomEntity == null) {
            TestLog.logInfo("chatroomEntity is null", "[VChatService]");
            return null;
        }

        final Cursor chatroomCursor = messagingModule.getInfoOfChatRoom(chatroomEntity.getClientChatroomId());

        try {
            if (chatroomCursor != null && chatroomCursor.getCount() != 0) {
                chatroomCursor.moveToFirst();
            } else {
                TestLog.logDebug(" fail to get information of chatroom", "[VChatService]");
                return null;
            }
        } finally {
            if (chatroomCursor != null) {
                chatroomCursor.close();
            }
        }

        String chatRoomName = CallEventListener.getInstance().getChatroomTitle();

        // getChatroomTitle must not return null. Titles over 17 characters keep 16 plus "...".
        if (chatRoomName.length() > 17) {
            chatRoomName = chatRoomName.substring(0, 16) + "...";
        }

        RemoteViews customNotificationLayout;

        if (CallEventListener.getInstance().isCallPaused()) {
            customNotificationLayout =
                    new RemoteViews(CommonApplication.getAppContext().getPackageName(), R.layout.vchat_noti_chatting);

            //Dynamically set the text
            customNotificationLayout.setTextViewText(R.id.vchat_noti_chatting_subtitle, chatRoomName);

            if (CallEventListener.getInstance().isAdvanceMode()) {
                customNotificationLayout.setTextViewText(R.id.vchat_noti_chatting_title, CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                customNotificationLayout.setTextViewText(R.id.vchat_noti_chatting_title, CommonApplication.getAppContext().getString(R.string.vchat_noti_chatting_subtitle));
            }

            // An active call forces the mic-off icon, whatever the audio service reports.
            if (CallEventListener.getInstance().isCallActive()) {
                customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_mic, R.drawable.ic_noti_mic_off);
            } else {
                if (Channel.getInstance().getAudioService().isAudioEnabled()) {
                    customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_mic, R.drawable.ic_noti_mic);
                } else {
                    customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_mic, R.drawable.ic_noti_mic_off);
                }
            }

            if (CallEventListener.getInstance().isCallActive()) {
                customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_speaker, R.drawable.ic_noti_receiver);
            } else {
                final int currentAudioPath = Channel.getInstance().getAudioService().getAudioPath();
                // Only path 0 shows the speaker icon. Paths 1, 2, 3 and any other value show the
                // receiver icon.
                switch (currentAudioPath) {
                    case 2:
                    case 3:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_speaker, R.drawable.ic_noti_receiver);
                        break;
                    case 1:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_speaker, R.drawable.ic_noti_receiver);
                        break;
                    case 0:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_speaker, R.drawable.ic_noti_speaker);
                        break;
                    default:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_chatting_speaker, R.drawable.ic_noti_receiver);
                }
            }

            Intent noti_mic = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
            noti_mic.setAction("com.lansabex.meeting.chatting.mic");
            // Request codes 3, 4 and 5 keep the mic, speaker and end intents apart from the show
            // intent (1) and the code-2 intents of the other layout.
            PendingIntent pendingIntentM = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                    3, noti_mic, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            Intent noti_speaker = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
            noti_speaker.setAction("com.lansabex.meeting.chatting.speaker");
            PendingIntent pendingIntentS = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                    4, noti_speaker, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            Intent noti_end = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
            noti_end.setAction("com.lansabex.meeting.chatting.end");
            PendingIntent pendingIntentE = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                    5, noti_end, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            customNotificationLayout.setOnClickPendingIntent(R.id.vchat_noti_chatting_mic, pendingIntentM);
            customNotificationLayout.setOnClickPendingIntent(R.id.vchat_noti_chatting_speaker, pendingIntentS);
            customNotificationLayout.setOnClickPendingIntent(R.id.vchat_noti_chatting_end, pendingIntentE);
        } else {
            customNotificationLayout =
                    new RemoteViews(CommonApplication.getAppContext().getPackageName(), R.layout.vchat_noti_create);

            //Dynamically set the text
            customNotificationLayout.setTextViewText(R.id.vchat_noti_create_subtitle, chatRoomName);

            if (CallEventListener.getInstance().isAdvanceMode()) {
                customNotificationLayout.setTextViewText(R.id.vchat_noti_create_title, CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                customNotificationLayout.setTextViewText(R.id.vchat_noti_create_title, CommonApplication.getAppContext().getString(R.string.vchat_noti_create_subtitle));
            }

            if (CallEventListener.getInstance().isCallActive()) {
                customNotificationLayout.setImageViewResource(R.id.vchat_noti_create_speaker, R.drawable.ic_noti_receiver);
            } else {
                final int currentAudioPath = Channel.getInstance().getAudioService().getAudioPath();
                switch (currentAudioPath) {
                    case 2:
                    case 3:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_create_speaker, R.drawable.ic_noti_receiver);
                        break;
                    case 1:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_create_speaker, R.drawable.ic_noti_receiver);
                        break;
                    case 0:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_create_speaker, R.drawable.ic_noti_speaker);
                        break;
                    default:
                        customNotificationLayout.setImageViewResource(R.id.vchat_noti_create_speaker, R.drawable.ic_noti_receiver);
                }
            }

            Intent noti_speaker = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
            noti_speaker.setAction("com.lansabex.meeting.chatting.speaker");
            // Both buttons here use request code 2. Their actions differ, so the system keeps them
            // as separate PendingIntents.
            PendingIntent pendingIntentS = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                    2, noti_speaker, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            customNotificationLayout.setOnClickPendingIntent(R.id.vchat_noti_create_speaker, pendingIntentS);

            Intent noti_end = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
            noti_end.setAction("com.lansabex.meeting.chatting.end");
            PendingIntent pendingIntentE = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                    2, noti_end, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            customNotificationLayout.setOnClickPendingIntent(R.id.vchat_noti_create_end, pendingIntentE);
        }

        Intent noti_show = new Intent(CommonApplication.getAppContext(), VchatNotificationButtonReceiver.class);
        noti_show.setAction("com.lansabex.meeting.chatting.show");
        PendingIntent pendingIntentT = PendingIntent.getBroadcast(CommonApplication.getAppContext(),
                1, noti_show, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        final NotificationCompat.Builder builder = NotificationChannelHelper.createNotification(CommonApplication.getAppContext());
        builder.setSmallIcon(R.drawable.ic_status_chatcall)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setColor(Color.parseColor("#21AE5F"))
                .setColorized(true)
                .setOngoing(true)
                .setNumber(-100)
                .setContentText(CommonApplication.getAppContext().getString(io.adaptivecards.R.string.app_name))
                .setContentIntent(pendingIntentT)
                .setWhen(System.currentTimeMillis())
                .setCustomBigContentView(customNotificationLayout);

        if (CallEventListener.getInstance().isCallPaused()) {
            if (CallEventListener.getInstance().isAdvanceMode()) {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.vchat_noti_chatting_subtitle));
            }
        } else {
            if (CallEventListener.getInstance().isAdvanceMode()) {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.st_now_attend_audio_conference));
            } else {
                builder.setContentTitle(CommonApplication.getAppContext().getString(R.string.vchat_noti_create_subtitle));
            }
        }

        return builder;
    }

}
