package com.lansabex.mysinglesquare.main.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChannelColumn;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomService4;
import unnamed.ColorUtil;
import unnamed.IntentUtils;
import unnamed.MessagingRequestApi;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.NotificationBuilders;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationController;
import unnamed.NotificationSettingsApi;

/**
 * At boot this re-posts unread and absence video-chat notifications. It runs only if a user id is
 * set and message notifications are on. Chat rooms and channels come from two separate module sets
 * and are handled independently.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Filled in onReceive and drained one id per handler message on the main thread.
     */
    public ArrayList<Long> pendingChatRoomIds = new ArrayList<>();
    public ArrayList<Long> pendingChannelIds = new ArrayList<>();

    /**
     * what 1 drains chat room ids and what 2 drains channel ids. Each message handles the head id
     * and re-sends itself after 300ms. Example: 5 rooms are handled at 600, 900, 1200, 1500 and
     * 1800ms after onReceive, and the chain stops at 2100ms.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    NotificationSettingsApi mNoticiModule = ModuleManager.getInstance().getNotificationModule();
                    if (pendingChatRoomIds.size() > 0) {
                        long cr = pendingChatRoomIds.get(0);
                        // The notification setting is checked per id. If it is turned off
                        // mid-drain, the remaining ids are still removed but not shown.
                        if (mNoticiModule != null && mNoticiModule.getMessageNotificationOn()) {
                            mNoticiModule.updateQuickPannelForFowardUnread(false, false, false, cr);
                        }
                        pendingChatRoomIds.remove(0);
                        sendEmptyMessageDelayed(1, 300);
                    } else {
                        // An empty queue ends the chain and clears any duplicate pending message
                        // of the same kind.
                        handler.removeMessages(1);
                    }
                    break;

                case 2:
                    NotificationController mNoticiRModule = ModuleRegistry.getInstance().getNotificationModule();
                    if (pendingChannelIds.size() > 0) {
                        long cr = pendingChannelIds.get(0);
                        if (mNoticiRModule != null && mNoticiRModule.getMessageNotificationOn()) {
                            mNoticiRModule.updateQuickPannelForFowardUnread(false, false, false, cr);
                        }
                        pendingChannelIds.remove(0);
                        sendEmptyMessageDelayed(2, 300);
                    } else {
                        handler.removeMessages(2);
                    }
                    break;
            }
        }
    };

    /**
     * Posts one per-room notification plus a shared group summary. It does nothing when no
     * messaging module is present.
     */
    public final void showAbsenceVchatNotification(long serverChatRoomId, long clientChatRoomId, String titleName) {
        if(ModuleManager.getInstance().getMessagingModule() == null) return;
        String title = "Knox Teams";
        if(titleName != null && !titleName.isEmpty()) {
            title = titleName;
            // Titles longer than 17 characters become the first 16 plus "...". Example: a
            // 20-character name becomes 19 characters. A null or empty name keeps the default
            // title.
            if(title.length() > 17) {
                title = title.substring(0, 16) + "...";
            }
        }

        ChatroomType chatroomType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(clientChatRoomId);
        int cType = chatroomType.getCode();

        // Make largeIcon
        Bitmap b_largeIconView = null;
        Drawable defaultProfileImage = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.icn_profile_member_48);
        Bitmap result = ProfileImageLoader.getChatroomBitmap(CommonApplication.getAppContext(), chatroomType);
        if (result != null) {
            // The large icon is scaled to the intrinsic width of the 48 default profile drawable.
            // If there is no default bitmap, no large icon is set.
            b_largeIconView = NotificationBuilders.resizeBitmap(result, defaultProfileImage.getIntrinsicWidth());
        }

        // Make content text
        String contentText;
        int alertCount = ChatroomQueries.getRecvCount(CommonApplication.getAppContext().getContentResolver(), clientChatRoomId);
        // The plural string with the count is used only for more than one received item. Zero and
        // one share the singular text.
        if (alertCount > 1) {
            contentText = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.vchat_noti_absence_multi_title, alertCount);
        } else {
            contentText = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.vchat_noti_absence_title);
        }

        android.util.Log.e("BCR", " requestAbsenceVchatNotification BCR ct:" + alertCount + "/ cr: " + clientChatRoomId);

        Intent notiIntent = new Intent(Intent.ACTION_VIEW);
        notiIntent.putExtra("skip_splash", true);
        // The deep link carries the client id, server id and chat type code. Because the data URI
        // differs per room, each room gets its own PendingIntent even though request code 0 is
        // shared.
        notiIntent.setData(Uri.parse(AppConfig.portalHost + "://chatroom?&chatRoomId=" + clientChatRoomId + "&serverChatRoomId=" +
                serverChatRoomId + "&chatType=" + cType));
        PendingIntent pIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, notiIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // Creates an Android Notification and sets title, text and small icon.
        NotificationCompat.Builder builder =
                NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), true);
        // Both notifications share the same group key. This one is posted under the per-room id.
        builder.setContentTitle(title)
                        .setContentText(contentText)
                        .setSmallIcon(com.lansabex.squaremessenger.R.drawable.ic_status_chatcall)
                        .setNumber(-100)
                        .setContentIntent(pIntent)
                        .setLargeIcon(b_largeIconView)
                        .setCategory("msg")
                        .setAutoCancel(true)
                        .setGroup("VCHAT_KNOX_GROUP_KEY");

        NotificationCompat.Builder summaryBuilder =
                NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), false);
        summaryBuilder.setContentTitle(title)
                        .setContentText(contentText)
                        .setSmallIcon(com.lansabex.squaremessenger.R.drawable.ic_status_chatcall)
                        .setNumber(-100)
                        .setContentIntent(pIntent)
                        .setLargeIcon(b_largeIconView)
                        .setAutoCancel(true)
                        .setGroup("VCHAT_KNOX_GROUP_KEY")
                        .setGroupSummary(true);

        // summaryBuilder's notification is posted under the fixed summary id.
        Notification summaryNotification = summaryBuilder.build();
        Notification chatlistNotification = builder.build();

        // The group summary is posted only on API 24 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // fixed id of the group summary notification
            NotificationChannelHelper.showNotification(450891915, summaryNotification);
        }

        // per chat room id, offset from the client chat room id
        int shiftedCR = (int)clientChatRoomId;
        // The long id is cast to int, so only its low 32 bits matter and the sum can wrap.
        // Example: room 42 gives id 508121991. Posting the same room again replaces its
        // notification.
        NotificationChannelHelper.showNotification(shiftedCR + 508121949, chatlistNotification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ILifeCycleModule accountModule = ModuleManager.getInstance().getLifeCycleModule();
        // Returns with nothing queued when there is no lifecycle module or the user id is 0.
        if(accountModule == null || accountModule.getUserId().longValue() == 0L) return;

        NotificationSettingsApi mNoticiModule = ModuleManager.getInstance().getNotificationModule();
        ChatroomService4 messageService = ModuleManager.getInstance().getMessagingModule();
        if (mNoticiModule != null && mNoticiModule.getMessageNotificationOn()) {
            mNoticiModule.updateQuickPannel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Cursor chatRoomListHasUnreadMsg = messageService.getChatRoomListHasUnreadMsg();
                try {
                    if(chatRoomListHasUnreadMsg != null) {
                        if(chatRoomListHasUnreadMsg.getCount() > 0) {
                            android.util.Log.e("BCR", "CList: " + chatRoomListHasUnreadMsg.getCount());
                            // count > 0 guarantees moveToFirst lands on a row before the do-while
                            // reads it.
                            chatRoomListHasUnreadMsg.moveToFirst();

                            // getColumnIndex returns -1 if the column is absent from the cursor.
                            int fieldIndex = chatRoomListHasUnreadMsg.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
                            do {
                                long cr = chatRoomListHasUnreadMsg.getLong(fieldIndex);
                                pendingChatRoomIds.add(cr);
                            } while(chatRoomListHasUnreadMsg.moveToNext());
                        }
                    }
                } finally {
                    // The cursor is closed even when reading it throws.
                    if (chatRoomListHasUnreadMsg != null) {
                        chatRoomListHasUnreadMsg.close();
                    }
                }

                // All ids are queued before the drain starts 600ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 600);

                Cursor chatRoomListHasAbsenceVchat = messageService.getChatRoomListHasAbsenceVchat();
                try {
                    if(chatRoomListHasAbsenceVchat != null) {
                        if(chatRoomListHasAbsenceVchat.getCount() > 0) {
                            android.util.Log.e("BCR", "VList: " + chatRoomListHasAbsenceVchat.getCount());
                            chatRoomListHasAbsenceVchat.moveToFirst();

                            int fieldIndex = chatRoomListHasAbsenceVchat.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue());
                            int fieldIndexCR = chatRoomListHasAbsenceVchat.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
                            int fieldIndexTN = chatRoomListHasAbsenceVchat.getColumnIndex(ChatroomField.TITLE_NAME.getValue());
                            int fieldIndexNN = chatRoomListHasAbsenceVchat.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue());
                            do {
                                long scr = chatRoomListHasAbsenceVchat.getLong(fieldIndex);
                                long cr = chatRoomListHasAbsenceVchat.getLong(fieldIndexCR);
                                String title = chatRoomListHasAbsenceVchat.getString(fieldIndexTN);
                                String nickname = chatRoomListHasAbsenceVchat.getString(fieldIndexNN);
                                // A non-empty nickname takes precedence over the room title.
                                if (!TextUtils.isEmpty(nickname))
                                    title = nickname;

                                // Absence notifications are posted immediately for every row,
                                // without the 300ms spacing used for unread updates.
                                showAbsenceVchatNotification(scr, cr, title);
                            } while(chatRoomListHasAbsenceVchat.moveToNext());
                        }
                    }
                } finally {
                    if (chatRoomListHasAbsenceVchat != null) {
                        chatRoomListHasAbsenceVchat.close();
                    }
                }

            }
            // Runs only when the first notification module exists with notifications on,
            // regardless of API level.
            MigratoryUtils.startMigratoryService();
        }

        NotificationController mNoticiRModule = ModuleRegistry.getInstance().getNotificationModule();
        MessagingRequestApi messageRService = ModuleRegistry.getInstance().getMessagingModule();
        if (mNoticiRModule != null && mNoticiRModule.getMessageNotificationOn()) {
            mNoticiRModule.updateQuickPannel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // try-with-resources closes the cursor and skips closing when it is null.
                try (Cursor channelListHasUnreadMsg = messageRService.getChannelListHasUnreadMsg()) {
                    if (channelListHasUnreadMsg != null) {
                        if (channelListHasUnreadMsg.getCount() > 0) {
                            android.util.Log.e("BCR", "CH List: " + channelListHasUnreadMsg.getCount());
                            channelListHasUnreadMsg.moveToFirst();

                            int fieldIndex = channelListHasUnreadMsg.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());
                            do {
                                long cr = channelListHasUnreadMsg.getLong(fieldIndex);
                                pendingChannelIds.add(cr);

                            } while (channelListHasUnreadMsg.moveToNext());
                        }
                    }
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, 600);

            }
        }
    }
}
