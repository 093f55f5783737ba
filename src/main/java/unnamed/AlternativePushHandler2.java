/*
 * Handles a chat message that the server pushes over the TCP channel as an AlternativePushRequest,
 * and builds the AlternativePushReply that answers it. processRequest unpacks the request and
 * stores its chatroom ID in the shared chatroomId field. It then takes one of three paths: rooms
 * with IDs under 200 register or end the urgent notice in PolicyManager; chat content is routed by
 * message type to ReceivedMessageProcessor, ChatNotiHandler or, for video chat events, app-wide
 * broadcasts; and an active result triggers the messaging module's auto-allow check.
 * createSendTask reads the same field, so it must run after processRequest to echo the right room
 * ID.
 */
package unnamed;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 대체 푸시(TCP)
 * 예를 들어, 서버로부터 SSM 메시지를 푸시 받았다면 이에 대한 ACK를 전송한다.
 */
public class AlternativePushHandler2 extends ReceiveReplyTask {

    /**
     * processRequest casts getGpbMessage() to SSMGPB.AlternativePushRequest, so the message passed
     * here must be of that type.
     */
    public AlternativePushHandler2(final TcpContext context, final GeneratedMessageLite requestGpb) {
        super(context, GpbTypeValue.AlternativePushRequest, requestGpb);
    }

    @Override
    public BaseTcpReply createSendTask() {
        // Builds the reply from the field that processRequest assigns. If this runs first,
        // chatroomId is still 0 and the reply carries 0.
        return new AlternativePushReplyRequest(getRequestId(), getContext(), chatroomId);
    }

    /**
     * The 102 branch cancels the notification with this ID, so the urgent notice notification must
     * be posted under the same value.
     */
    public static int URGENT_NOTICE_NOTIFICATION_ID = 508159194;
    /**
     * Room ID of the request being handled. processRequest writes it, and createSendTask and the
     * processor calls below that pass this.chatroomId read it.
     */
    public long chatroomId;
    @Override
    public void processRequest() {
        SSMGPB.AlternativePushRequest requestGpb = (SSMGPB.AlternativePushRequest) getGpbMessage();

        long chatroomId = requestGpb.getChatroomId();
        SSMGPB.ChatType chatType = requestGpb.getChatType();
        long msgId = requestGpb.getMsgId();
        long serverMsgKey = requestGpb.getMsgKey();
        long sender = requestGpb.getSender();
        long receiver = requestGpb.getReceiver();
        SSMGPB.MsgType msgType = requestGpb.getMsgType();
        String chatMsg = requestGpb.getChatMsg();
        // Missing English text is replaced by an empty string, so that is what gets stored for the
        // notice.
        String chatEngMsg = requestGpb.hasChatMsgEng() ? requestGpb.getChatMsgEng() : "";
        boolean isTruncated = requestGpb.getTruncated();
        long sentTime = requestGpb.getSentTime();
        long onlyVisibleUserId = requestGpb.getOnlyVisibleUserId();
        long orgSenderId = requestGpb.getOriginSenderId();
        String orgSenderName = requestGpb.getSenderName();
        boolean isActiveUser = requestGpb.getIsActive();
        long reservedTime = requestGpb.getReservedTime();
        // isReserved reflects only whether the reserved field is present, not its value. It is
        // logged and passed to the recall handler.
        boolean isReserved = requestGpb.hasReserved();
        List<Long> mentionedUserIds = requestGpb.getMentionedUserIdsList();

        // Defaults to DisasterType.NONE when the request carries no CPaaS type; otherwise the
        // proto enum number is mapped through DisasterType.fromValue.
        DisasterType msgCpaasMsgType = DisasterType.NONE;
        if (requestGpb.hasCpaasMsgType()) {
            msgCpaasMsgType = DisasterType.fromValue(requestGpb.getCpaasMsgType().getNumber());
        }

        long updatedTime = requestGpb.getUpdatedTime();

        // Stored before any early return, so createSendTask sees the room ID even when the message
        // itself is dropped.
        this.chatroomId = chatroomId;

        /**
         * ID가 200 미만인 서버용 예약 대화방은 채팅 메시지로 처리하지 않는다.
         * 101은 긴급 공지 등록, 102는 긴급 공지 종료를 뜻한다.
         */
        if (chatroomId < 200L) {
            // Urgent notice registration compares the message ID with the last stored one, so a
            // repeated push of the same notice changes nothing.
            if (chatroomId == 101L) {
                long prevMsgId = (Long) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_ID);

                if (prevMsgId == msgId) {
                    return;
                }

                // The notice is shown from now until two days ahead at 11:12:13.014 local time.
                // Calendar rolls DAY_OF_MONTH past the month end: for example, the 30th of a
                // 30-day month plus 2 becomes the 2nd of the next month.
                long startTime = System.currentTimeMillis();
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 2);
                c.set(Calendar.HOUR_OF_DAY, 11);
                c.set(Calendar.MINUTE, 12);
                c.set(Calendar.SECOND, 13);
                c.set(Calendar.MILLISECOND, 14);
                long endTime = c.getTimeInMillis();

                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_START_TIME, startTime);
                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_END_TIME, endTime);

                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_TEXT, chatMsg);
                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_TEXT_ENG, chatEngMsg);

                // The ID is written after the times and texts, so the duplicate check above only
                // matches a notice whose data has already been stored.
                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_ID, msgId);

                NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();

                // Listeners are notified through the shared event helper whether or not a
                // notification module exists; the quick panel is refreshed only when one does.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.AnnouncementEvent(MessagingEvents.AnnouncementEvent.AnnouncementType.URGENT_NOTIFICATION));

                if (notificationModule != null) {
                    notificationModule.updateQuickPannelForUrgentNotice();
                }
            } else if (chatroomId == 102L) {
                // Ending a notice moves its end time to now but keeps the stored text and ID. The
                // display window closes, while a later 101 push with the same message ID is still
                // treated as a duplicate.
                long currentTime = System.currentTimeMillis();

                // 긴급 공지사항의 종료 시간을 현재 시간으로 설정한다.
                PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_END_TIME, currentTime);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CommonApplication.getAppContext());
                notificationManager.cancel(URGENT_NOTICE_NOTIFICATION_ID);
            }
            // Every other reserved room ID below 200 is dropped without further handling.
            return;
        }


        // Builds a log line with the message text cut down. TEXT and RTF are converted to plain
        // text and kept to three characters, so "Hello" logs as "Hel". MEDIA is converted but not
        // shortened, and any other type logs the raw chatMsg.
        StringBuilder builder = new StringBuilder();
        String chatDebugMsg = chatMsg;
        if (msgType == SSMGPB.MsgType.TEXT) {
            chatDebugMsg = StringUtils.toPlainText(chatMsg, true);
            if (chatDebugMsg.length() > 3) {
                chatDebugMsg = chatDebugMsg.substring(0, 3);
            }
        } else if (msgType == SSMGPB.MsgType.MEDIA) {
            chatDebugMsg = StringUtils.toPlainText(chatMsg, true);
        } else if (msgType == SSMGPB.MsgType.RTF) {
            chatDebugMsg = StringUtils.rtfToPlainText(chatMsg);
            if (chatDebugMsg.length() > 3) {
                chatDebugMsg = chatDebugMsg.substring(0, 3);
            }
        }

        builder
                .append("serverMsgKey=").append(serverMsgKey)
                .append(", msgId=").append(msgId)
                .append(", msgType=").append(msgType)
                .append(", chatMsg=").append(chatDebugMsg)
                .append(", sentTime=").append(sentTime)
                .append(", receiver=").append(receiver)
                .append(", chatRoomId=").append(chatroomId)
                .append(", chatType=").append(chatType)
                .append(", reservedTime=").append(reservedTime)
                .append(", isReserved=").append(isReserved)
                .append(", mentionedIds=").append(mentionedUserIds)
                .append(", msgCpaasMsgType=").append(msgCpaasMsgType)
                .append(", onlyVisibleUserId=").append(onlyVisibleUserId)
                .append(", originalSenderId=").append(orgSenderId);

        String sBuilder = builder.toString();
        // The whole line is passed through AesCipherUtil.encrypt before Log.e writes it under the
        // MSGTF tag.
        String bb = AesCipherUtil.encrypt(sBuilder);

        Log.e("MSGTF", "AlternativePushRequest[[[[[[[[[" + bb + "]]]]]]]]]");

        // IntSender인 경우 CPaaS 대화방의 메시지는 차단한다.
        boolean isIntSender = MigratoryUtils.isIamIntSender();
        // The chat type number from the request is mapped onto ChatroomType; READ_ACK and NOTI
        // below repeat the same mapping.
        ChatroomType roomType = ChatroomType.fromCode(chatType.getNumber());

        // The block applies only when the current user is an IntSender. A blocked message gets no
        // type handling and no auto-allow check.
        if (isIntSender && (roomType == ChatroomType.CPAAS_GROUP || roomType == ChatroomType.CPAAS_SINGLE)) {
            Logger2.logError("Block IntSender message", tag);
            return;
        }

        // ret stays null for RECALL, READ_ACK and any type not listed, so those never reach the
        // auto-allow check at the end.
        FlagWithTimestamp ret = null;
        switch (msgType) {
            case TEXT:
            case MEDIA:
            case RTF:
            case CUSTOM:
            case NCUSTOM:
            case APP:
            case ADAPTIVE_CARD:
            case UPDATED_TEXT:
            case UPDATED_APP:
            case UPDATED_ADAPTIVE_CARD:

                byte[] decoded = null;
                // Only SECURE chats have their Base64 content decoded here; for other chat types
                // decoded stays null and only chatMsg carries the content.
                if (chatType == SSMGPB.ChatType.SECURE) {
                    decoded = Base64.decode(chatMsg, Base64.NO_WRAP);
                }

                // Passed to processMessage4 as true on every call from this handler.
                final boolean skipEventDispatch = true;

                boolean isVCSearchFeatureEnabled = FeatureFlags.isVcSearchFeatureEnabled();
                // With the VC search feature on, OPEN rooms are not processed here. The handler
                // asks ReceivedMessageProcessor to create the open chat and returns, so no
                // auto-allow check runs.
                if (isVCSearchFeatureEnabled) {
                    if (roomType == ChatroomType.OPEN) {
                        ReceivedMessageProcessor.requestOpenChatCreation(this.chatroomId);
                        Logger2.logError("Block OpenChat message alter sc : " + this.chatroomId, "MSGTF");
                        return;
                    }
                }

                // Uses the field rather than the local chatroomId; both hold the same value after
                // the assignment above.
                ret = ReceivedMessageProcessor.processMessage4(
                        this.chatroomId,
                        sender,
                        orgSenderName,
                        receiver,
                        chatType,
                        serverMsgKey,
                        msgId,
                        chatMsg,
                        decoded,
                        sentTime,
                        reservedTime,
                        updatedTime,
                        msgType,
                        isTruncated,
                        isActiveUser,
                        skipEventDispatch,
                        mentionedUserIds,
                        msgCpaasMsgType,
                        onlyVisibleUserId,
                        orgSenderId);

                break;
            case WELCOME:
                // WELCOME messages go to a dedicated control handler, and its FlagWithTimestamp
                // decides whether the auto-allow step runs.
                ret = ReceivedMessageProcessor.processControlWelcomeMsg(this.chatroomId, sender, receiver, chatMsg, sentTime, msgType, onlyVisibleUserId, orgSenderId);
                break;
            case NOTI:
                // chatMsg is parsed as a member list. Only the first entry is inspected, and only
                // a CUSTOM_MESSAGE entry is handled as a setting notice.
                ChatMemberList members = new ChatMemberList(chatMsg);
                List<ChatMessage> chatMemberList = members.getMembers();
                if (chatMemberList != null && chatMemberList.size() > 0) {
                    if (chatMemberList.get(0).getMessageType() == ChatMessage.ChatMessageType.CUSTOM_MESSAGE) {
                        // The loader resolves the server room ID and chat type to a room record,
                        // and ChatNotiHandler receives that record's getChatRoomId result.
                        ReceivedMessageChatRoomLoader loader = new ReceivedMessageChatRoomLoader(chatroomId, ChatroomType.fromCode(chatType.getNumber()));
                        long roomId = loader.loadFromCursor().getChatRoomId();
                        ChatNotiHandler.processSettingNoti(sender, roomId, (ChatMessage.CustomMessage) chatMemberList.get(0));
                    }
                }
                // NOTI always yields an active result with timestamp 0, even when the list is
                // empty or nothing was processed.
                ret = new FlagWithTimestamp(true, 0);
                break;
            case RECALL:
                // Recall is handled without loading a room and receives the presence-based
                // isReserved flag.
                ReceivedMessageProcessor.processRecallWithoutRoom(this.chatroomId, sender, receiver, chatType, msgId, isReserved);
                break;
            case READ_ACK:
                ReceivedMessageProcessor.processWatermarkDefault(this.chatroomId, receiver, msgId, ChatroomType.fromCode(chatType.getNumber()), sentTime);
                break;
            case VCHAT:
                try {
                    // chatMsg holds a JSON array of events. Each element becomes one broadcast
                    // carrying the room ID, user ID, user name (data1), channel ID (data2) and
                    // sent time, with the action chosen by its type field.
                    JSONArray jsonArray = new JSONArray(chatMsg);
                    int arrayLength = jsonArray.length();
                    for (int i=0; i<arrayLength; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String type = obj.getString("type");
                        long roomId = this.chatroomId;
                        long userId = Long.parseLong(obj.getString("userId"));
                        String userName = obj.getString("data1");
                        String channelId = obj.getString("data2");

                        Intent intent = new Intent();
                        intent.putExtra("vchat_chatroomId", roomId);
                        intent.putExtra("vchat_userId", userId);
                        intent.putExtra("vchat_userName", userName);
                        intent.putExtra("vchat_channelId", channelId);
                        intent.putExtra("vchat_senttime", sentTime);

                        switch (type) {
                            case "VCHATINVITE":
                                intent.setAction("com.lansabex.meeting.vchatinvite");
                                break;
                            case "VCHATCANCEL": {
                                if (obj.has("isReservedVchat")) {
                                    String isReservedVchat = obj.getString("isReservedVchat");
                                    // Only the case-insensitive string "true" yields true and any
                                    // other text yields false; a missing key leaves the extra
                                    // absent.
                                    intent.putExtra("vchat_isReservedVchat", isReservedVchat.equalsIgnoreCase("true") ? true : false);
                                }
                                intent.setAction("com.lansabex.meeting.vchatcancel");
                                break;
                            }
                            case "VCHATSTART": {
                                if (obj.has("isReservedVchat")) {
                                    String isReservedVchat = obj.getString("isReservedVchat");
                                    intent.putExtra("vchat_isReservedVchat", isReservedVchat.equalsIgnoreCase("true") ? true : false);
                                }
                                if (obj.has("isInstantStart")) {
                                    String isInstantStart = obj.getString("isInstantStart");
                                    intent.putExtra("vchat_isInstantStart", isInstantStart.equalsIgnoreCase("true") ? true : false);
                                }
                                intent.setAction("com.lansabex.meeting.vchatstart");
                                break;
                            }
                            case "VCHATCHANGE": {
                                // VCHATCHANGE reads the target room from data3 as a number and
                                // forwards it as vchat_switchroomId.
                                long switchRoomId = Long.parseLong(obj.getString("data3"));
                                intent.putExtra("vchat_switchroomId", switchRoomId);
                                intent.setAction("com.lansabex.meeting.vchatchange");
                                break;
                            }
                            case "VCHATEND":
                                intent.setAction("com.lansabex.meeting.vchatend");
                                break;
                            case "VCHATREJECT": {
                                // For VCHATREJECT, data3 and isAutoReject are required, and a
                                // missing key throws JSONException, which ends the loop. Both are
                                // forwarded as strings, unlike the boolean extras above.
                                String rejectMsg = obj.getString("data3");
                                String isAutoReject = obj.getString("isAutoReject");
                                if (isAutoReject.equalsIgnoreCase("false")) {
                                    if (rejectMsg.length() > 0) {
                                    }
                                }

                                intent.putExtra("vchat_isautoreject", isAutoReject);
                                intent.putExtra("vchat_rejectmsg", rejectMsg);
                                intent.setAction("com.lansabex.meeting.vchatreject");
                                break;
                            }
                            case "VCHATTIMEOUT":
                                intent.setAction("com.lansabex.meeting.vchattimeout");
                                break;
                            case "VCHATCALL":
                                intent.setAction("com.lansabex.meeting.vchatcall");
                                break;
                            case "VCHATENTER":
                                intent.setAction("com.lansabex.meeting.vchatenter");
                                break;
                            case "VCHAT_ENTER_ONLY_VCROOM":
                                intent.setAction("com.lansabex.meeting.vchatenteronlyvcdevice");
                                break;
                            case "VCHAT_LEAVE_ONLY_VCROOM":
                                intent.setAction("com.lansabex.meeting.vchatleaveonlyvcdevice");
                                break;
                            case "VCHAT_VC_RELEASE":
                                intent.setAction("com.lansabex.meeting.vchatvcrelease");
                                break;
                        }
                        // Each element is broadcast as soon as it is built. Events before a
                        // malformed element have already been sent when a JSONException stops the
                        // loop.
                        CommonApplication.getAppContext().sendBroadcast(intent);
                        // An empty array leaves ret null, so no auto-allow check runs for it.
                        ret = new FlagWithTimestamp(true, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Auto-allow runs only for an active result and passes that result's timestamp together
        // with the room ID.
        if (ret != null && ret.active) {
            ModuleManager.getInstance().getMessagingModule().requestAutoAllowChatIfNeed(null, -1,
                    PushEventType.ALTERNATIVE_PUSH_RECEIVED, ret.timestamp, this.chatroomId);
        }
    }

    /**
     * Reply task that answers the push. preRequest builds the AlternativePushReply proto from the
     * base request ID and the room ID fixed at construction.
     */
    public static class AlternativePushReplyRequest extends BaseTcpReply {
        public final long chatroomId;

        public AlternativePushReplyRequest(final long requestId, final TcpContext context, long chatroomId) {
            super(requestId, context, GpbTypeValue.AlternativePushReply);
            this.chatroomId = chatroomId;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.AlternativePushReply.Builder builder = SSMGPB.AlternativePushReply.newBuilder();
            builder.setRequestId(getRequestId3());
            builder.setChatroomId(chatroomId);

            String str = "AltPuRp [RQI=" + getRequestId3() + "], [RQT = ";
            Logger2.logError(str, "ChatTimeTest");

            return builder.build();
        }

        @Override
        public void postRequest(BlueTcpResponseContext rspContext) {
            // Adds nothing to the base class's response handling.
            super.postRequest(rspContext);
        }
    }
}
