/*
 * Handles an incoming video-chat start event carried in an Intent. The constructor copies the
 * extras, and handle() runs a chain of guards that drop the invite, reject it, or turn it into a
 * missed-call notification: no lifecycle module, lock policy off, own invite, active call, invite
 * older than two minutes, another vchat ringing, or an existing channel registration. When nothing
 * is registered, checkChannelStatus() blocks on a server status query, checkActorStatus() stops if
 * this user is already connected, and registerIfNeeded() either registers a meeting from JSON join
 * info or shows the incoming-call screen. showAbsenceNotification() bumps the room's received
 * counter and posts grouped missed-invite notifications. lifeCycleModule is assigned in handle()
 * and read by the later methods, so handle() must run first.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.IncomingCallActivity;
import com.lansabex.sdk.data.ConnectParams;
import com.lansabex.sdk.data.Server;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles one received Intent; only lifeCycleModule and channelType change after
 * construction.
 */
public class VChatStartHandler { // vchat_start event handle class
    public static final String TAG = "xw6";

    /**
     * Null until handle() assigns it; checkChannelStatus, checkActorStatus, registerIfNeeded and
     * the reject calls dereference it, so calling them before handle() throws
     * NullPointerException.
     */
    public ILifeCycleModule lifeCycleModule;

    public final Intent intent;
    public final long chatRoomId;
    public final long userId;
    public final long sentTime;
    public final String userName;
    public final String channelId;
    public final String frontManagerInfo;
    /**
     * Default call type passed to createIncomingIntent and parseChannelType; it is replaced by the
     * server's channelType only when checkChannelStatus finds the channel still open.
     */
    public String channelType = "NORMAL";

    /**
     * Missing long extras default to -1 and missing strings to null; a sentTime of -1 always
     * counts as expired in handle(), since the current time is far above -1 + 120000.
     */
    public VChatStartHandler(Intent intent) {
        this.intent = intent;
        this.chatRoomId = intent.getLongExtra("vchat_chatroomId", -1L);
        this.userId = intent.getLongExtra("vchat_userId", -1L);
        this.sentTime = intent.getLongExtra("vchat_senttime", -1L);
        this.userName = intent.getStringExtra("vchat_userName");
        this.channelId = intent.getStringExtra("vchat_channelId");
        this.frontManagerInfo = intent.getStringExtra("vchat_front_manager");
    }

    public void handle(){
        TestLog.logDebug("VChatStartHandler::handle()::action:"+intent.getAction(), TAG);

        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if(lifeCycleModule == null) {
            TestLog.logInfo("VChatStartHandler::handle()::lifecycleModule is null", TAG);
            return;
        }

        // Invites are processed only when the forced-lock policy value is true; otherwise they are
        // dropped with no reject and no notification.
        boolean initialLockSet = (Boolean)PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
        if(initialLockSet == false) {
            TestLog.logInfo("VChatStartHandler::handle()::initialLockSet off", TAG);
            return;
        }

        long now = System.currentTimeMillis();

        // Invites whose sender id equals the signed-in user's id are ignored.
        if (this.userId == lifeCycleModule.getUserId()) {
            TestLog.logInfo("VChatStartHandler::return myInvite", TAG);
            return;
        }

        // Any active call, video or phone, causes an immediate 503 reject carrying the phone-call
        // message; no missed-call notification is shown on this path.
        if (CallEventListener.getInstance().isCallActive()) { // vchat/phone 공통
            TestLog.logInfo("VChatStartHandler::isNowCalling", TAG);
            lifeCycleModule.rejectVChat(null, 503, this.chatRoomId, this.channelId, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatroom_vchat_setting_reject_msg_phonecall), false);
            return;
        }

        // Invites older than 120000 ms become a missed-call notification without a reject.
        // Example: with sentTime 1,000,000, now 1,120,001 exceeds 1,120,000 and expires, while now
        // 1,120,000 still proceeds.
        if (now > this.sentTime + 120000L) {
            showAbsenceNotification(this.chatRoomId, this.userId, this.sentTime);
            TestLog.logInfo("VChatStartHandler::expired vChatInvite / curTime-" + now + "/vchat_senttime -" + this.sentTime, TAG);
            return;
        }

        // A second invite for the room already ringing is dropped silently. An invite for a
        // different room gets a missed notification plus a 503 reject whose last argument is true
        // here, unlike the false used for the phone-call case.
        if (MigratoryUtils.hasActiveVchatCalls()) { // vchat
            if (MigratoryUtils.isVchatCalling(this.chatRoomId)) {
                TestLog.logInfo("VChatStartHandler::return ringingInvite", TAG);
                return;
            }
            showAbsenceNotification(this.chatRoomId, this.userId, this.sentTime);
            lifeCycleModule.rejectVChat(null, 503, this.chatRoomId, this.channelId, "", true);
            TestLog.logInfo("VChatStartHandler::dup vChatInvite", TAG);
            return;
        }

        // Channel 등록을 시도함.
        if(!CallEventListener.getInstance().isChannelRegistered() && !CallEventListener.getInstance().isMeetingRegistered2()) {
            checkChannelStatus();
            TestLog.logDebug("VChatStartHandler::handle() [END]::action:"+intent.getAction(), TAG);
            return;
        }

        // 이미 호출이 있는 상태.. 동일한 channelId인 경우에는 로그만 남김
        CallEventListener callEventListener = CallEventListener.getInstance();
        ConnectParams params = callEventListener.getLastParams();
        // getLastParams may be null; then the same-channel test is skipped and the invite is
        // treated as a different channel and rejected below.
        if(params != null && TextUtils.equals(params.getChannelId(), this.channelId)){
            TestLog.logInfo("VChatStartHandler::already registered! Unexcpected Error :: 서버가 동일한 channelId에 대해서 두 번 vchat_start를 호출함", TAG);
            return;
        }

        // 이미 호출이 있는 상태.. 현재 시작하는 channelId와 다른 채널임.
        // vchat_start를 reject 처리함.
        TestLog.logInfo("VChatStartHandler::already registered!", TAG);
        showAbsenceNotification(this.chatRoomId, this.userId, this.sentTime);
        lifeCycleModule.rejectVChat(null, 503, this.chatRoomId, this.channelId, "", true);
    }

    public final void checkChannelStatus() {
        // check Channel Status.
        Future<BlueHttpTextResponseEntry> result = lifeCycleModule.getVChatV2ChannelStatus(null, 501, this.chatRoomId);

        BlueHttpTextResponseEntry httpEntry = null;
        try {
            httpEntry = result.get();
        } catch (Exception e) {
            TestLog.logInfo("checkChannelStatus : " + e, TAG);

            return;
        }

        // Transport failures and missing result codes end silently. Only a non-SUCCESS code or an
        // unusable SUCCESS body produces a missed notification.
        if (httpEntry == null || !httpEntry.isConnectionSuccess() || httpEntry.getHttpResultCode() == null) {
            TestLog.logInfo("checkChannelStatus : http error", TAG);
            return;
        }

        TestLog.logDebug("checkChannelStatus : channel status result -" + httpEntry.getHttpResultCode(), TAG);
        if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatV2ChannelStatusResultEntry resultEntry = (VChatV2ChannelStatusResultEntry) httpEntry.getHttpResponseObject();
            if (resultEntry != null) {
                VChatV2ChannelStatusResultEntry.VChatChannelStatusEntry channelStatus = resultEntry.channelStatus;
                // The channel counts as running only when closeTime is empty, null, or the text
                // "null" in any case, and its channelId equals this invite's. For example,
                // closeTime "NULL" with a matching id proceeds, while a set closeTime or another
                // channelId falls through to the notification.
                if (channelStatus != null
                        && (TextUtils.isEmpty(channelStatus.closeTime)
                        || "null".equalsIgnoreCase(resultEntry.channelStatus.closeTime)
                        || resultEntry.channelStatus.closeTime == null)
                        && TextUtils.equals(this.channelId, resultEntry.channelStatus.channelId)) {
                    TestLog.logDebug("checkChannelStatus : running : channelType - " + resultEntry.channelType, TAG);
                    this.channelType = resultEntry.channelType;
                    checkActorStatus(resultEntry.actorStatus);
                    return;
                }
            }
            TestLog.logInfo("checkChannelStatus : unexpected error - result is empty", TAG);
            showAbsenceNotification(this.chatRoomId, this.userId, this.sentTime);
        } else {
            TestLog.logInfo("checkChannelStatus : httpEntry.getHttpResultCode() error : " + httpEntry.getHttpResultCode(), TAG);
            showAbsenceNotification(this.chatRoomId, this.userId, this.sentTime);
        }
    }

    /**
     * Looks for an actor whose actorId equals the current user id as a string; status 1 means this
     * user is already connected, so nothing more happens. A null entry skips the scan, and
     * registration proceeds.
     */
    public final void checkActorStatus(VChatV2ChannelStatusResultEntry.ActorStatusEntry actorStatusEntry) {
        if (null != actorStatusEntry) {
            for (VChatV2ChannelStatusResultEntry.ActorListEntry actorListEntry : actorStatusEntry.actorList) {
                if (TextUtils.equals(lifeCycleModule.getUserId().toString(), actorListEntry.actorId)) {
                    if (actorListEntry.status == 1) {
                        TestLog.logInfo("checkActorStatus : Already connected!!! result.status == 1", TAG);
                        return;
                    }
                }
            }
        }
        registerIfNeeded();
    }

    /**
     * Branch order matters: band connected, gear state 2, in a meeting, or empty join info each go
     * straight to the incoming screen. A meeting registration is tried only when none of these
     * holds. The in-meeting branch plays the calling tone first.
     */
    public final void registerIfNeeded() {
        if (DeviceUtils.isBandConnected()) {
            TestLog.logDebug("doRegisterIfNeed() checkMiband", TAG);
            showIncomingView2();
        } else if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
            TestLog.logDebug("doRegisterIfNeed() checkGearConnected", TAG);
            showIncomingView2();
        } else if (CallEventListener.getInstance().isInMeeting2()) {
            TestLog.logDebug("doRegisterIfNeed() inMeeting", TAG);
            RingbackTonePlayer.play(R.raw.calling, false, 0);
            showIncomingView2();
        } else if (TextUtils.isEmpty(this.frontManagerInfo)) {
            TestLog.logInfo("doRegisterIfNeed() vchat_front_manager is empty", TAG);
            showIncomingView2();
        } else {
            try {
                // parseConnectParams logs and swallows JSON errors and returns partly filled
                // params, so a bad payload usually surfaces here as an actor id mismatch; this
                // catch mainly covers an unparsable JSON string.
                ConnectParams params = parseConnectParams(new JSONObject(this.frontManagerInfo));
                if (TextUtils.equals(params.getActorId(), Long.toString(lifeCycleModule.getUserId()))) {
                    // registerMeeting receives the same incoming Intent the fallback would show;
                    // if it returns false, the incoming screen is shown directly instead.
                    if (!CallEventListener.getInstance().registerMeeting(params, CallEventListener.parseChannelType(this.channelType), createIncomingIntent(this.chatRoomId, this.userId, this.userName, this.channelId, this.sentTime, this.channelType), this.chatRoomId)) {
                        showIncomingView2();
                    }
                } else {
                    TestLog.logInfo("doRegisterIfNeed : User Id Not Matched : pushId : " + params.getActorId() + "  myId:" + lifeCycleModule.getUserId(), TAG);
                    showIncomingView2();
                }
            } catch (Exception e) {
                TestLog.logInfo("doRegisterIfNeed : " + e, TAG);
                showIncomingView2();
            }
        }
    }

    /**
     * Builds the incoming-call Intent from the handler's fields, including channelType as possibly
     * updated by the status check, and passes it to CallUtils.handleVChatIntent.
     */
    public final void showIncomingView2() {
        TestLog.logDebug("showIncomingView() inMeeting", TAG);
        Intent incomingIntent = createIncomingIntent(this.chatRoomId, this.userId, this.userName, this.channelId, this.sentTime, this.channelType);
        CallUtils.handleVChatIntent(incomingIntent);
    }

    /**
     * Both branches store the same six extras, with callType under vchat_type. They differ only in
     * flags: above API 28, NEW_TASK and NO_ANIMATION are added; at 28 and below, NEW_TASK with
     * CLEAR_TOP replaces any existing flags. NEW_TASK is required because the Intent targets an
     * activity from the application context.
     */
    public final Intent createIncomingIntent(long chatRoomId, long userId, String userName, String channelId, long sentTime, String callType) {
        TestLog.logDebug("showIncomingView() inMeeting", TAG);
        Intent incomingViewIntent = new Intent(CommonApplication.getAppContext(), IncomingCallActivity.class);
        if (Build.VERSION.SDK_INT > 28) {
            incomingViewIntent.putExtra("vchat_chatroomId", chatRoomId);
            incomingViewIntent.putExtra("vchat_userId", userId);
            incomingViewIntent.putExtra("vchat_userName", userName);
            incomingViewIntent.putExtra("vchat_channelId", channelId);
            incomingViewIntent.putExtra("vchat_senttime", sentTime);
            incomingViewIntent.putExtra("vchat_type", callType);

            incomingViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            incomingViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            incomingViewIntent.putExtra("vchat_chatroomId", chatRoomId);
            incomingViewIntent.putExtra("vchat_userId", userId);
            incomingViewIntent.putExtra("vchat_userName", userName);
            incomingViewIntent.putExtra("vchat_channelId", channelId);
            incomingViewIntent.putExtra("vchat_senttime", sentTime);
            incomingViewIntent.putExtra("vchat_type", callType);
            incomingViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return incomingViewIntent;
    }

    /**
     * Returns a fresh ConnectParams; null input yields an empty one. Fields are set in order, and
     * a missing key or wrong type stops there, logs the error and returns what was set so far. For
     * example, a missing publicFrontManagerList leaves the private list set but no public list,
     * permission or encrypt key.
     */
    public static ConnectParams parseConnectParams(final JSONObject joinInfo) {
        ConnectParams params = new ConnectParams();
        if (joinInfo == null) {
            return params;
        }

        try {
            params.setServiceId(joinInfo.getString("serviceId"));
            params.setChannelId(joinInfo.getString("channelId"));
            params.setActorId(joinInfo.getString("actorId"));
            params.setJoinAuthOtp(joinInfo.getString("joinAuthOtp"));
            params.setP2pPolicyCode(CallUtils.getP2pPolicyCode());
            params.setFrontManagerAuthKey(joinInfo.getString("frontManagerAuthKey"));
            params.setEnableForegroundService(false);
            {
                // Each entry must be a JSON object with ip, integer port and connectionType; a
                // non-object entry fails the cast and aborts the rest of the parsing.
                final JSONArray arr = joinInfo.getJSONArray("privateFrontManagerList");
                final int len = arr.length();
                ArrayList<FrontManager> frontManagerList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject fm = (JSONObject) arr.get(i);
                    FrontManager server = new Server();
                    server.setIp(fm.getString("ip"));
                    server.setPort(fm.getInt("port"));
                    server.setProtocolType(fm.getString("connectionType"));
                    frontManagerList.add(server);
                }
                params.setPrivateFrontManagerList(frontManagerList);
            }

            {
                final JSONArray arr = joinInfo.getJSONArray("publicFrontManagerList");
                final int len = arr.length();
                ArrayList<FrontManager> frontManagerList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject fm = (JSONObject) arr.get(i);
                    FrontManager server = new Server();
                    server.setIp(fm.getString("ip"));
                    server.setPort(fm.getInt("port"));
                    server.setProtocolType(fm.getString("connectionType"));
                    frontManagerList.add(server);
                }
                params.setPublicFrontManagerList(frontManagerList);
            }

            params.setPermissionName("com.lansabex.squaremessenger.permission.CHANNEL_MESSAGE");

            // When encryptYn is Y, in any case, the channel id doubles as the encrypt key; any
            // other value leaves the key unset.
            if ("Y".equalsIgnoreCase(joinInfo.getString("encryptYn"))) {
                params.setEncryptKey(params.getChannelId());
            }

        } catch (Exception e) {
            TestLog.logError(e, TAG);
        }

        return params;
    }

    /**
     * Posts the missed-invite notification; it returns quietly when the messaging module is absent
     * or the room has no row.
     */
    public final void showAbsenceNotification(long serverChatRoomId, long displayUserId, long sentTime) {
        ChatroomService4 chatroomModule = ModuleManager.getInstance().getMessagingModule();
        if(chatroomModule == null) return;

        // The server room id is mapped to the client-side room id, which keys the cursor lookup,
        // counters, image and notification id below.
        long chatRoomId = chatroomModule.getClientChatRoomIdOfChatRoom(serverChatRoomId, true);
        try (Cursor cursor = chatroomModule.getInfoOfChatRoom(chatRoomId)) {
            if (cursor == null || cursor.getCount() == 0) {
                if (TestLog.isTraceEnabled()) TestLog.logDebug(" fail to get information of chatroom", TAG);
                if(cursor != null) cursor.close();
                return;
            }

            String title = null;
            String nickName = null;
            String contentStr = null;

            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
            nickName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));

            // A null title falls back to the app display name. A title or nickname longer than 17
            // characters keeps its first 16 plus "...", so a 20-character title becomes 19
            // characters, while exactly 17 stays unchanged. An empty nickname reuses the title.
            if(title == null){
                title = AppVariant.getDisplayName();
            } else if (title.length() > 17) {
                title = title.substring(0, 16) + "...";
            }

            if (!TextUtils.isEmpty(nickName)) {
                nickName = nickName.length() > 17 ? nickName.substring(0, 16) + "..." : nickName;
            } else {
                nickName = title;
            }

            ChatroomType chatroomType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(chatRoomId);
            int chatType = chatroomType.getCode();
            Bitmap largeIconBitmap;
            // Group rooms use the room image; other rooms use the sender's circular profile image,
            // or the default profile drawable if none loads.
            if (chatroomType == ChatroomType.GROUPCHAT) {
                largeIconBitmap = ProfileImageLoader.getChatroomImage(CommonApplication.getAppContext(), chatRoomId);
            } else {
                largeIconBitmap = ProfileImageLoader.getCircleProfileBitmap(CommonApplication.getAppContext(), String.valueOf(displayUserId));
                if(largeIconBitmap == null) largeIconBitmap = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.ic_profile_default_48);
            }

            // The counter is incremented before it is read, so this invite is included. A count of
            // 1 selects the single-invite text; a third missed invite reads 3 and formats the
            // multi-invite text with 3.
            ChatroomQueries.incrementRecvCount(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
            int recvCount = ChatroomQueries.getRecvCount(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
            if(recvCount > 1) {
                contentStr = CommonApplication.getAppContext().getString(R.string.vchat_noti_absence_multi_title, recvCount);
            } else {
                contentStr = CommonApplication.getAppContext().getString(R.string.vchat_noti_absence_title);
            }

            // Deep-link path carrying the client id, server id and chat type code; it is appended
            // to the portal host so tapping opens that room, and skip_splash is added to the
            // Intent.
            String portal_message_noti_uri = "://chatroom?&chatRoomId=" + String.valueOf(chatRoomId) + "&serverChatRoomId=" + String.valueOf(serverChatRoomId) + "&chatType=" + String.valueOf(chatType);

            TestLog.logInfo(" requestAbsenceVchatNotification VChatStartHandler / ct: " +recvCount+ " /cr: " + chatRoomId, TAG);

            {
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.putExtra("skip_splash", true);
                notificationIntent.setData(Uri.parse(AppConfig.portalHost + portal_message_noti_uri));
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        CommonApplication.getAppContext(), 0, notificationIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

                // Two notifications share one group. The one built with true carries the msg
                // category and is posted under an id derived from the room id, so repeat invites
                // in one room replace each other. The one built with false is the group summary,
                // posted under a fixed id only on API 24 and later.
                NotificationCompat.Builder builder_KNOX = null;
                NotificationCompat.Builder builder = null;
                Notification noti_KNOX = null;
                Notification noti = null;
                builder_KNOX = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), true);
                builder_KNOX.setContentTitle(nickName).setContentText(contentStr).setSmallIcon(R.drawable.ic_status_chatcall).setNumber(-100).setContentIntent(pendingIntent).setLargeIcon(largeIconBitmap).setWhen(sentTime).setCategory("msg")
                        .setAutoCancel(true).setGroup("VCHAT_KNOX_GROUP_KEY");
                builder = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), false);
                builder.setContentTitle(nickName).setContentText(contentStr).setSmallIcon(R.drawable.ic_status_chatcall).setNumber(-100).setContentIntent(pendingIntent).setLargeIcon(largeIconBitmap).setWhen(sentTime)
                        .setAutoCancel(true).setGroup("VCHAT_KNOX_GROUP_KEY").setGroupSummary(true);
                noti = builder.build();
                noti_KNOX = builder_KNOX.build();
                if(Build.VERSION.SDK_INT >= 24) {
                    NotificationChannelHelper.showNotification(450891915, noti);
                }
                NotificationChannelHelper.showNotification((int) chatRoomId + 508121949, noti_KNOX);
            }
        }
    }
}
