/*
 * Reacts to a reserved video-chat start carried in an Intent: the constructor copies the vchat
 * extras and looks up the lifecycle and notification modules, and handle decides what to do.
 * Nothing happens unless the lifecycle module exists, the LOCK_FORCE_SETTING policy is on, and the
 * extra's user id equals the current user. For an instant start, handle fetches the channel type
 * and opens MeetingActivity. Otherwise it fetches the channel status and shows a reservation
 * notification when the channel is still open and the user is not already connected. Both server
 * calls block the calling thread on a Future until the response arrives.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.global.MainApplication;

import java.util.concurrent.Future;

public class VChatReserveStartHandler {
    public static final String TAG = "uw6";

    public final Intent intent;
    /**
     * Null when the module manager has no lifecycle module; handle then stops before doing any
     * other work.
     */
    public final ILifeCycleModule lifecycleModule;
    public final NotificationSettingsApi notificationHelper;
    
    public final long chatroomId; // Server

    public final long userId;
    public final long sentTime;
    public final String channelId;

    public final boolean isInstantStart;
    public final boolean isActive;
    public final long msgId;

    /**
     * Sent along with the meeting launch; it keeps this default unless a successful channel query
     * replaces it with the server's channelType.
     */
    public String channelType = "ENABLE_AC";

    public VChatReserveStartHandler(Intent intent) {
        this.intent = intent;

        this.lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.notificationHelper = ModuleManager.getInstance().getNotificationModule();
        
        // A missing long extra becomes -1, which marks a missing id; showReserveNotification and
        // startMeetingActivity query the database only when chatroomId is greater than -1.
        this.chatroomId = intent.getLongExtra("vchat_chatroomId", -1);
        this.userId = intent.getLongExtra("vchat_userId", -1);
        this.sentTime = intent.getLongExtra("vchat_senttime", -1);
        intent.getStringExtra("vchat_userName");
        this.channelId = intent.getStringExtra("vchat_channelId");
        this.isInstantStart = intent.getBooleanExtra("vchat_isInstantStart", false);
        this.isActive = intent.getBooleanExtra("vchat_isActive", false);
        this.msgId = intent.getLongExtra("vchat_msgid", -1);
    }

    public void handle() {

        TestLog.logDebug("VChatReserveStartHandler::handle()::action:"+intent.getAction(), TAG);

        if(lifecycleModule == null) {
            TestLog.logInfo("VChatReserveStartHandler::handle()::lifecycleModule is null", TAG);
            return;
        }

        // The policy value is unboxed, so it must be a non-null Boolean; when it is false, the
        // handler does nothing more.
        boolean initialLockSet = (Boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
        if(!initialLockSet) {
            TestLog.logInfo("VChatStartHandler::handle()::initialLockSet off", TAG);
            return;
        }

        // getUserId returns a boxed Long, which is unboxed for this comparison; events for any
        // other user produce only a debug log.
        if (userId == lifecycleModule.getUserId()) {
            if (isInstantStart) {
                TestLog.logInfo("VChatReserveStartHandler::handle()::I am Opener in mIsImmediatelyStart",
                                TAG);

                // Runs before the launch so that channelType holds the server's value; if the
                // query fails, the default value is sent instead.
                checkChannelType();

                com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().setOwnerId(channelId);
                startMeetingActivity();
            } else {
                checkChannelStatus();
            }

        } else {
            TestLog.logDebug("VChatReserveStartHandler::handle() [END]::action:"+intent.getAction(), TAG);
        }
    }

    public final void checkChannelStatus() {
        // Blocks on the Future until the server answers; any exception from get, including
        // interruption, ends the check without a notification.
        Future<BlueHttpTextResponseEntry> response = lifecycleModule.getVChatV2ChannelStatus(null, 501, chatroomId);
        BlueHttpTextResponseEntry httpEntry;

        try {
            httpEntry = response.get();
        } catch (Exception e) {
            TestLog.logInfo("checkChannelStatus : "+e, TAG);
            return;
        }

        // A missing entry, a failed connection or a missing result code each end the check with
        // only a log line.
        if (httpEntry == null || !httpEntry.isConnectionSuccess() || httpEntry.getHttpResultCode() == null) {
            TestLog.logInfo("checkChannelStatus : http error", TAG);
            return;
        }

        TestLog.logDebug("checkChannelStatus : channel status result -" + httpEntry.getHttpResultCode(), TAG);

        if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatV2ChannelStatusResultEntry result
                    = (VChatV2ChannelStatusResultEntry)httpEntry.getHttpResponseObject();

            // The channel counts as running when its closeTime is empty or the literal text null
            // in any letter case, and its channelId equals the one from the intent. For example,
            // closeTime "NULL" passes, while any other non-empty closeTime stops here.
            if (result != null && result.channelStatus != null
                    && (TextUtils.isEmpty(result.channelStatus.closeTime) ||
                        "null".equalsIgnoreCase(result.channelStatus.closeTime) ||
                        result.channelStatus.closeTime == null) &&
                    TextUtils.equals(channelId, result.channelStatus.channelId)) {

                TestLog.logDebug("checkChannelStatus : running : channelType - " + result.channelType, TAG);

                channelType = result.channelType;

                // Reached only for a running channel; whether the notification is shown then
                // depends on the user's actor entry.
                checkActorStatus(result.actorStatus);
            } else {
                TestLog.logInfo("checkChannelStatus : unexpected error - result is empty", TAG);
            }
        } else {
            TestLog.logInfo("checkChannelStatus : httpEntry.getHttpResultCode() error : "
                            + httpEntry.getHttpResultCode(), TAG);
        }
    }

    public final void checkChannelType() {
        // Repeats the same status query as checkChannelStatus but records only channelType. Any
        // failure leaves channelType unchanged, and the caller launches the meeting anyway.
        Future<BlueHttpTextResponseEntry> response = lifecycleModule.getVChatV2ChannelStatus(null, 501, chatroomId);
        BlueHttpTextResponseEntry httpEntry;

        try {
            httpEntry = response.get();
        } catch (Exception e) {
            TestLog.logInfo("checkChannelType : "+e, TAG);
            return;
        }

        if (httpEntry == null || !httpEntry.isConnectionSuccess() || httpEntry.getHttpResultCode() == null) {
            TestLog.logInfo("checkChannelType : http error", TAG);
            return;
        }

        TestLog.logDebug("checkChannelType : channel status result -" + httpEntry.getHttpResultCode(), TAG);

        if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatV2ChannelStatusResultEntry result
                    = (VChatV2ChannelStatusResultEntry)httpEntry.getHttpResponseObject();

            if (result != null && result.channelStatus != null
                    && (TextUtils.isEmpty(result.channelStatus.closeTime) ||
                    "null".equalsIgnoreCase(result.channelStatus.closeTime) ||
                    result.channelStatus.closeTime == null) &&
                    TextUtils.equals(channelId, result.channelStatus.channelId)) {

                TestLog.logDebug("checkChannelType : running : channelType - " + result.channelType, TAG);

                channelType = result.channelType;

            } else {
                TestLog.logInfo("checkChannelType : unexpected error - result is empty", TAG);
            }
        } else {
            TestLog.logInfo("checkChannelType : httpEntry.getHttpResultCode() error : "
                    + httpEntry.getHttpResultCode(), TAG);
        }
    }

    public final void checkActorStatus(VChatV2ChannelStatusResultEntry.ActorStatusEntry actorStatus) {

        // A null actorStatus means no one is known to be connected, so the notification is shown.
        // The user id is compared as its decimal string against actorId, and status 1 is the only
        // value treated as already connected.
        if (actorStatus != null) {
            for (VChatV2ChannelStatusResultEntry.ActorListEntry listEntry : actorStatus.actorList) {

                if (TextUtils.equals(lifecycleModule.getUserId().toString(), listEntry.actorId) &&
                        listEntry.status == 1) {

                    TestLog.logInfo("checkActorStatus : Already connected!!! result.status == 1", TAG);
                    return;
                }
            }
        }


        // Reached when actorStatus is null, when the list has no entry for this user, or when that
        // entry's status is not 1.
        showReserveNotification();
    }

    public final void showReserveNotification() {

        // A chatroomId of -1 or lower skips the notification entirely, without any log line.
        if (chatroomId > -1) {
            Cursor chatroomCursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(),
                                                                      chatroomId,
                                                                      ChatroomType.UNKNOWN,
                                                                      true);

            // A null or empty cursor means the chatroom is not stored locally; the cursor is
            // closed on both branches.
            if (chatroomCursor != null && chatroomCursor.getCount() > 0) {
                chatroomCursor.moveToFirst();

                ChatroomType type = ChatroomType.fromCode(chatroomCursor.getInt(chatroomCursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));

                String optionList =
                        chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                final String clientChatroomId =
                        chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));

                // The alert stays off when the chatroom has no option list; otherwise the parsed
                // option list decides.
                boolean alertOn = false;

                if (!TextUtils.isEmpty(optionList)) {
                    ChannelChangedEvent roomProperties = new ChannelChangedEvent(optionList);
                    alertOn = roomProperties.isAlertOn(true);
                }

                String title = CommonUtils.getStringSafe(CommonApplication.getAppContext(),
                                                         R.string.st_vchat_reserve_start);

                // clientChatroomId must hold a decimal long, because Long.parseLong throws
                // NumberFormatException otherwise.
                notificationHelper.composeAndShowNoti(userId,
                                                      title,
                                                      Long.parseLong(clientChatroomId),
                                                      msgId,
                                                      type.getCode(),
                                                      chatroomId,
                                                      "",
                                                      alertOn,
                                                      sentTime,
                                                      isActive,
                                                      true,
                                                      false);

                TestLog.logDebug("showReserveNotification()", TAG);

                chatroomCursor.close();
            } else {
                TestLog.logInfo(" fail to get information of chatroom", TAG);
                if (chatroomCursor != null) {
                    chatroomCursor.close();
                }
            }
        }
    }

    public final void startMeetingActivity() {
        // This local -1 shadows the field. The entity starts from client id -1 and is filled in
        // only when the field holds a server id.
        long chatroomId = -1;
        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(chatroomId);

        // When the field is -1 or lower, the lookup is skipped and the meeting opens with the
        // unfilled entity.
        if (this.chatroomId > -1) {
            Cursor chatroomCursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(),
                                                                      this.chatroomId,
                                                                      ChatroomType.UNKNOWN,
                                                                      true);

            if (chatroomCursor != null && chatroomCursor.getCount() > 0) {
                chatroomCursor.moveToFirst();

                ChatroomType type = ChatroomType.fromCode(chatroomCursor.getInt(chatroomCursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));

                String title = chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                int memberCount = chatroomCursor.getInt(chatroomCursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));

                String optionList =
                        chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                final String clientChatroomId =
                        chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));


                boolean hiddenFlag = false;

                if (!TextUtils.isEmpty(optionList)) {
                    ChannelChangedEvent roomProperties = new ChannelChangedEvent(optionList);
                    // hiddenFlag stays false when there is no option list; otherwise it comes from
                    // the list's fixed-title setting.
                    hiddenFlag = roomProperties.isFixedTitle(false);
                }

                chatroomEntity.setServerChatroomId(this.chatroomId);
                chatroomEntity.setClientChatroomId(Long.parseLong(clientChatroomId));
                chatroomEntity.setTitle(title);
                chatroomEntity.setChatType(type);
                chatroomEntity.setActiveMemberCount(memberCount);
                chatroomEntity.setHiddenFlag(hiddenFlag);

                chatroomCursor.close();
            } else {
                TestLog.logInfo(" fail to get information of chatroom", TAG);
                if (chatroomCursor != null) {
                    chatroomCursor.close();
                }
                // A chatroom id that cannot be found locally stops the launch, unlike a missing
                // id, which still launches.
                return;
            }
        }

        MessageBus.send(10015);

        Intent localIntent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);

        // NEW_TASK is required when starting an Activity from a non-Activity context such as the
        // application. CLEAR_TOP together with SINGLE_TOP brings an existing MeetingActivity to
        // the front and hands it the new Intent instead of creating another instance.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        // The extras carry the start option, the filled chatroom entity, the intent's channel id,
        // and the channel type taken from checkChannelType or the default.
        localIntent.putExtra("EXTRA_START_OPTION", 2);
        localIntent.putExtra("EXTRA_CHATROOM_ENTITY", chatroomEntity);
        localIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
        localIntent.putExtra("EXTRA_CHANNEL_TYPE", channelType);

        MainApplication.getInstance3().startActivity(localIntent);

    }



}
