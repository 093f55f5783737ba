/*
 * Builds and handles the allow-chat request for one chatroom over the TCP proxy. preRequest checks
 * the client and server ids and reads the stored option list to decide whether to ask for the full
 * member list. It then logs the request, sets the global timestamp to the server chatroom id and
 * takes the shared wake lock. handleResponse either recovers from a failed request or, on success,
 * turns the reply's members, read acks, title, profile URL and group profile into one
 * content-provider batch plus events that are posted after the batch is applied. Both branches of
 * handleResponse end by releasing and clearing the static wake lock, so the two methods are
 * expected to run in that order.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

public class AllowChatRequestTask2 extends ChatroomErrorHandler {
    /**
     * Static, so one lock is shared by every instance: preRequest creates it only when none
     * exists, and the first handleResponse to run releases it and sets the field back to null.
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * Sent as the request's auto-allow flag and compared in the duplicate check; when false, a
     * successful reply also registers the server chatroom id with the proxy control through
     * addAllowchatSuccess.
     */
    public boolean autoAllow;
    /**
     * Kept here as well as passed to the superclass; it picks member roles (SECURE gives
     * UNDEFINED), turns on the group-profile update for GROUPCHAT, and is set on every posted
     * chatroom entity.
     */
    public ChatroomType chatroomType;

    /**
     * Registers AllowChatRequest as the request type and AllowChatReply as the expected reply type
     * with the superclass, along with the ids and access time.
     */
    public AllowChatRequestTask2(long clientChatRoomId, BlueRespondableTcpContext context, long accessTime, long requestId,
                                 ChatroomType chatroomType, boolean autoAllow) {
        super(clientChatRoomId, context, GpbTypeValue.AllowChatRequest, GpbTypeValue.AllowChatReply, accessTime, requestId, chatroomType);
        this.autoAllow = autoAllow;
        this.chatroomType = chatroomType;
    }

    @Override
    public boolean isDuplicated(ITcpSendTask iTcpSendTask) {
        if (AllowChatRequestTask2.class.equals(iTcpSendTask.getClass())) {
            AllowChatRequestTask2 allowChatRequestTask2 = (AllowChatRequestTask2) iTcpSendTask;
            if (getGpbType().equals(allowChatRequestTask2.getGpbType()) && allowChatRequestTask2.serverChatroomId == this.serverChatroomId && allowChatRequestTask2.autoAllow == this.autoAllow) {
                Logger2.logWarning("isDuplicated(), AllowChatRequestTcpSendReceiveTask, true, mServerChatroomId:" + this.serverChatroomId, this.logTag);
                return true;
            }
        }
        return false;
    }


    @Override
    public void handleResponse(BlueTcpResponseContext tcpResponseContext) {
        long chatRoomId;
        long requestId;
        SSMGPB.Result result;
        long ownerId;
        long watermarkTimestamp;
        String profileUrl;

        BlueTcpResponseContext.ResultSummary resultSummary = tcpResponseContext.getResultSummary();
        BlueTcpResponseContext.TcpTaskResult taskResult = resultSummary.getTcpTaskResult();
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            // The timestamp that preRequest set to the server chatroom id is cleared on every
            // failed request, not only on an empty read.
            GlobalTimestamp.setTimestamp(0);
            int resultCode = resultSummary.getResultCode();
            // Only an empty TCP read starts recovery: the proxy is stopped on a new thread, and
            // one second later on the main thread the messaging module, if present, resends
            // pending messages and asks for all unread messages.
            if (resultCode == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                new Thread(new Runnable() {
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                }).start();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
                        if (chatroomService != null) {
                            Log.e("MSGTF", "onSendBuffer allow");
                            chatroomService.pendingMessageToSend();
                            chatroomService.requestGetAllUnreadMessages(null, -1);
                        }
                    }
                }, 1000);
            }
        } else {
            // Reached only when the request did not fail, so the server response is cast to the
            // reply type given to the constructor.
            SSMGPB.AllowChatReply serverResponseContext2 = (SSMGPB.AllowChatReply) tcpResponseContext.getServerResponseContext();
            requestId = serverResponseContext2.getRequestId();
            chatRoomId = serverResponseContext2.getChatroomId();
            result = serverResponseContext2.getResult();
            int resultCode22 = result.getCode();
            result.getMsg();
            ownerId = serverResponseContext2.getOwnerUserId();
            watermarkTimestamp = serverResponseContext2.getLastReadAckTimestamp();
            String chatRoomTitle2 = serverResponseContext2.getTitle();
            profileUrl = serverResponseContext2.getProfileUrl();
            serverResponseContext2.getProfileColor();
            serverResponseContext2.getProfileText();
            serverResponseContext2.getProfileIcon();
            StringBuilder sb = new StringBuilder();
            sb.append("AlwChRq [RQI =" + requestId + "],[RST= ");
            String sb2 = sb.toString();
            Logger2.logError(sb2, "ChatTimeTest");
            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            lifeCycleModule.getUserId().longValue();
            ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
            if (taskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                List events = new ArrayList();
                if (!this.autoAllow) {
                    BlueTcpProxyControl.getInstance().addAllowchatSuccess(this.serverChatroomId);
                }
                List insertMembers = new ArrayList();
                // Starts true and becomes false only when the reply carries no members; preRequest
                // asks for the list only when the stored options do not already report all
                // members.
                boolean hasAllMember = true;
                for (SSMGPB.ChatroomMemberStatus chatroomMemberStatus : serverResponseContext2.getOrderedChatroomMemberListList()) {
                    String userName = chatroomMemberStatus.getName();
                    long userId = chatroomMemberStatus.getUserId();
                    MemberRole memberRole = MemberRole.NORMAL;
                    // Role per member: the reply's owner id gives OWNER, otherwise a SECURE room
                    // gives UNDEFINED, and every other case keeps NORMAL.
                    if (ownerId == userId) {
                        memberRole = MemberRole.OWNER;
                    } else if (this.chatroomType == ChatroomType.SECURE) {
                        memberRole = MemberRole.UNDEFINED;
                    } else {
                        ChatroomType chatroomType2 = ChatroomType.BROADCAST;
                    }
                    insertMembers.add(ChatroomMemberEntity.create(userId).setClientChatroomId(this.clientChatroomId).setUserName(userName).setMemberType(memberRole));
                }
                // Member rows go into the shared batch list rather than being written at once, and
                // the matching INSERT_DB event is queued so it is posted only after the batch
                // applies.
                if (insertMembers.size() > 0) {
                    ChatroomMemberQueries.insertChatroomMemberBatch(operations, contentResolver, this.clientChatroomId, this.chatroomType, insertMembers);
                    events.add(new MessagingEvents.ChatroomMemberEvent(MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB, this.clientChatroomId, insertMembers, true));
                } else {
                    hasAllMember = false;
                }
                // Read acks of the current user are skipped; for other users, updateReadTime is
                // called with the resolver rather than with the batch list.
                for (SSMGPB.WaterMarkEntry waterMarkEntry : serverResponseContext2.getReadAckEntriesList()) {
                    if (waterMarkEntry.getUserId() != lifeCycleModule.getUserId().longValue()) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("<MU:RC>Update ACK userID:");
                        sb3.append(waterMarkEntry.getUserId());
                        sb3.append(" ACK_TIME:");
                        sb3.append(waterMarkEntry.getTimestamp());
                        String sb4 = sb3.toString();
                        Logger2.logWarning(sb4, this.logTag);
                        ChatroomMemberQueries.updateReadTime(contentResolver, this.clientChatroomId, waterMarkEntry.getUserId(), waterMarkEntry.getTimestamp());
                    }
                }
                // Collects option changes for updateOptionList: always the reply's last-read-ack
                // watermark, the all-member flag only when members arrived, and the fixed-title
                // flag when the server sent a title.
                ChannelChangedEvent chatRoomProperties = new ChannelChangedEvent();
                chatRoomProperties.setWatermarkTimestamp(watermarkTimestamp);
                if (hasAllMember) {
                    chatRoomProperties.setHasAllMember(hasAllMember);
                }
                ContentValues contentValues = new ContentValues();
                // True when the server title is non-empty or the member list is non-empty.
                // Example: an empty title with 3 members builds a summary title through
                // buildSummaryUpdate and stores an active member count of 3. A title with no
                // members stores that title, marks it fixed and writes no count. An empty title
                // with no members skips the block and leaves chatRoomTitle2 empty.
                if (!TextUtils.isEmpty(chatRoomTitle2) || TextUtils.isEmpty(chatRoomTitle2) && hasAllMember) {
                    String titleTemp;
                    if (TextUtils.isEmpty(chatRoomTitle2) && hasAllMember) {
                        titleTemp = ChatroomQueries.buildSummaryUpdate(operations, contentResolver, this.clientChatroomId, 0, false);
                    } else {
                        chatRoomProperties.setFixedTitle(true);
                        contentValues.put(ChatroomField.TITLE_NAME.getValue(), chatRoomTitle2);
                        titleTemp = chatRoomTitle2;
                    }
                    if (hasAllMember) {
                        contentValues.put(ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), Integer.valueOf(serverResponseContext2.getOrderedChatroomMemberListList().size()));
                    }
                    String titleLog = "chatRoomTitle=" + chatRoomTitle2;
                    String titleAndTempLog = titleLog + ", titleTemp= " + titleTemp;

                    String titlesLog = titleAndTempLog + ", currentTitle= " + ChatroomEntity.fromClientId(this.clientChatroomId).getTitle();
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("AllowChatRequestTcpSendReceiveTask[[[[[[[[[");
                    // The combined title log is passed through AesCipherUtil.encrypt before it is
                    // written to logcat.
                    sb5.append(AesCipherUtil.encrypt(titlesLog));
                    sb5.append("]]]]]]]]]");
                    String sb6 = sb5.toString();
                    Log.e("MSGTF", sb6);
                    // From here on chatRoomTitle2 holds the title used by the title event, either
                    // the server title or the built summary.
                    chatRoomTitle2 = titleTemp;
                }
                if (!TextUtils.isEmpty(profileUrl)) {
                    contentValues.put(ChatroomField.PROFILE_URL.getValue(), profileUrl);
                }

                // The title and has-all-member events are queued only if contentValues already
                // holds a title, member count or profile URL; the group profile values added below
                // do not trigger them.
                if (contentValues.size() > 0) {
                    MessagingEvents.ChatroomEvent titleDbEvent = new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, ChatroomEntity.fromClientId(this.clientChatroomId).setServerChatroomId(this.serverChatroomId).setChatType(this.chatroomType).setTitle(chatRoomTitle2).setHiddenFlag(chatRoomProperties.isFixedTitle(false)));
                    MessagingEvents.ChatroomEvent allMemberDbEvent = new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_OPTION_HAS_ALL_MEMBER, ChatroomEntity.fromClientId(this.clientChatroomId).setServerChatroomId(this.serverChatroomId).setChatType(this.chatroomType).setNotifyOnMessage(hasAllMember));
                    events.add(titleDbEvent);
                    events.add(allMemberDbEvent);
                }
                // For group chats the stored profile info is overwritten with the reply's color,
                // icon and text and saved as JSON with the chatroom update. The profile-status
                // event is posted at once, before the batch, and only when a color was sent.
                if (this.chatroomType == ChatroomType.GROUPCHAT) {
                    // Looked up by the client chatroom id.
                    ChatroomProfileInfo profileInfo = ChatroomQueries.getProfileInfo(contentResolver, this.clientChatroomId);
                    profileInfo.setColor(serverResponseContext2.getProfileColor());
                    profileInfo.setIcon(serverResponseContext2.getProfileIcon());
                    profileInfo.setText(serverResponseContext2.getProfileText());
                    String colorLog = "getProfileColor=" + serverResponseContext2.getProfileColor();
                    String colorAndIconLog = colorLog + ", getProfileIcon= " + serverResponseContext2.getProfileIcon();
                    String profileLog = colorAndIconLog + ", getProfileText= " + serverResponseContext2.getProfileText();
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("AllowChatRequestTcpSendReceiveTask ");
                    sb7.append(profileLog);
                    Logger2.logWarning(sb7.toString(), this.logTag);
                    contentValues.put(ChatroomField.PROFILE_INFO.getValue(), profileInfo.toJson());
                    if (!TextUtils.isEmpty(serverResponseContext2.getProfileColor())) {
                        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(this.clientChatroomId).setServerChatroomId(this.serverChatroomId).setProfileInfo(profileInfo);
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS, chatroomEntity));
                    }
                }
                // Chatroom column changes, including the group profile JSON, go through the same
                // batch list.
                if (contentValues.size() > 0) {
                    ChatroomOptionUpdater.updateChatroom(operations, contentResolver, contentValues, this.clientChatroomId);
                }
                // Called on every success, since the option list always carries at least the
                // watermark.
                ChatroomOptionUpdater.updateOptionList(operations, contentResolver, this.clientChatroomId, chatRoomProperties);

                // Queued events are posted only after applyBatch returns. If it throws
                // RemoteException or OperationApplicationException the exception is logged and
                // none are posted, and with an empty batch list they are not posted either.
                if (operations.size() > 0) {
                    try {
                        contentResolver.applyBatch(MessagingProvider.getAuthority(), operations);
                        for (Object obj : events) {
                            MessagingEvents.getSharedHelper().post(obj);
                        }
                    } catch (RemoteException e) {
                        Logger2.logException(e, this.logTag);
                    } catch (OperationApplicationException e2) {
                        Logger2.logException(e2, this.logTag);
                    }
                }

                // Runs after every successful reply, whether or not the batch was applied.
                BlueTcpProxyControl.getInstance().checkAndRequestSubscribeTypingStatus();
            } else {
                handleErrorCode3(this.responseType, resultCode22, this.clientChatroomId, this.serverChatroomId, this.chatroomType);
            }
        }
        // Runs after every branch, so the wake lock taken in preRequest is released once a
        // response is handled; clearing the static field lets the next preRequest create a new
        // lock.
        PowerManager.WakeLock heldWakeLock = AllowChatRequestTask2.wakeLock;
        if (heldWakeLock != null) {
            if (heldWakeLock.isHeld()) {
                heldWakeLock.release();
            }
            AllowChatRequestTask2.wakeLock = null;
        }
    }


    @Override
    public GeneratedMessageLite preRequest() {
        if (this.clientChatroomId <= 0 || this.serverChatroomId <= 0) {
            Logger2.logWarning("AllowChatRequest, preRequest(), invalid chatroom info, clientChatroomId:" + this.clientChatroomId + ", serverChatroomId:" + this.serverChatroomId, this.logTag);
            return null;
        }
        SSMGPB.AllowChatRequest.Builder builder = SSMGPB.AllowChatRequest.newBuilder();
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChannelChangedEvent optionList = ChatroomQueries.getOptionList(contentResolver, this.clientChatroomId);
        // Asks for the ordered member list unless the stored option list reports that all members
        // are known, and also asks when there is no stored option list. Example: a stored
        // has-all-member value of true gives false, so members are not requested.
        boolean hasAllMember = optionList != null ? !optionList.isHasAllMember(false) : true;
        // The request also sets a max count of 100, asks for read acks from timestamp 0 and asks
        // for chatroom metadata.
        builder.setRequestId(getRequestId3()).setIsAutoAllow(this.autoAllow).setChatroomId(this.serverChatroomId).setMaxCount(100).setNeedReadAck(true).setLastReadAckTimestamp(0).setNeedOrderedChatroomMemberList(hasAllMember).setNeedChatroomMeta(true);
        String sb = "AlwChRq [RQI =" + getRequestId3() + "], [RQT = ";
        Logger2.logError(sb, "ChatTimeTest");
        // File-logging failures are caught and only logged, so they never stop the request from
        // being built.
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("SeChaRoId:");
            sb2.append(this.serverChatroomId);
            sb2.append("&RqI:");
            sb2.append(getRequestId3());
            fileLogger.writeInfo("AlwChRq", sb2.toString());
        } catch (Exception unused) {
            Logger2.logError("AlwChRq Exception", this.logTag);
        }
        // When MigratoryUtils reports active, the request is also logged to logcat and to SR.txt
        // in the app storage directory, again with failures caught.
        if (MigratoryUtils.isActive()) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("Allowchat  chatroomId: ");
            sb3.append(this.serverChatroomId);
            sb3.append("//RequestId: ");
            sb3.append(getRequestId3());
            Log.e("MSGTF", sb3.toString());
            try {
                FileLogger fileLogger2 = new FileLogger(CommonApplication.getAppContext(), MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
                StringBuilder sb4 = new StringBuilder();
                sb4.append("Allowchat  chatroomId: ");
                sb4.append(this.serverChatroomId);
                sb4.append("//RequestId: ");
                sb4.append(getRequestId3());
                fileLogger2.writeInfo("MSGTF", sb4.toString());
            } catch (Exception unused2) {
                Logger2.logError("Allow Exception", this.logTag);
            }
        }
        // handleResponse resets this to 0 when the request fails.
        GlobalTimestamp.setTimestamp(this.serverChatroomId);
        // Keeps the CPU awake for up to 40 s; released in handleResponse
        if (wakeLock == null) {
            wakeLock = ((PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(1, "KnoxMessengerforACK");
            wakeLock.acquire(40000);
        }

        return builder.build();
    }

}
