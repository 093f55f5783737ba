/*
 * Handles a ForwardOnlineMessage pushed over the TCP connection and produces its
 * ForwardOnlineMessageReply. processRequest unpacks the message's inbox entry and writes an
 * encrypted summary to the system log and to a file log. It then drops some chatroom types and
 * dispatches on the message type, either to ReceivedMessageProcessor or to a call-handling service
 * through Intents. Along the way it sets chatroomId, skipReply and markAsRead, which
 * createSendTask reads to build the reply, so the reply reflects the message only when
 * createSendTask runs after processRequest. Video-chat and notice bodies are JSON arrays handled
 * entry by entry.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardOnlineMessageTask extends ReceiveReplyTask {
    /**
     * Chatroom id copied from the message in processRequest and echoed back in the reply; it stays
     * 0 until processRequest runs.
     */
    public long chatroomId;
    /**
     * Tells the server whether the message counts as read. It starts true and stays true when
     * processRequest returns early (blocked sender or open chat) or the message type has no case;
     * every other handled branch assigns it.
     */
    public boolean markAsRead = true;
    /**
     * Copied from the message in processRequest; when true, createSendTask produces no reply.
     */
    public boolean skipReply;

    /**
     * gpb must be an SSMGPB.ForwardOnlineMessage, because processRequest casts it to that type.
     */
    public ForwardOnlineMessageTask(TcpContext context, GeneratedMessageLite gpb) {
        super(context, GpbTypeValue.ForwardOnlineMessage, gpb);
    }

    @Override
    public BaseTcpReply createSendTask() {
        // Returning null means no reply for this request; otherwise the reply carries the received
        // request id together with the current chatroomId and markAsRead.
        return skipReply ? null
                : new ForwardOnlineMessageReplyRequest(this.getRequestId(), getContext(), this.chatroomId, this.markAsRead);
    }

    @Override
    public void processRequest() {
        SSMGPB.ForwardOnlineMessage gpb = (SSMGPB.ForwardOnlineMessage) getGpbMessage();

        // clientChatroomId and chatroomId both hold the chatroom id exactly as sent in the
        // message; the local copy goes into Intent extras and the log, while database lookups
        // below translate chatroomId with findClientChatroomIdByServerId.
        long clientChatroomId = gpb.getChatroomId();
        chatroomId = clientChatroomId;
        SSMGPB.ChatType chatType = gpb.getChatType();
        SSMGPB.InboxEntry inboxEntry = gpb.getInboxEntry();

        long serverMsgKey = inboxEntry.getMsgKey();
        long msgId = inboxEntry.getMsgId();
        SSMGPB.MsgType msgType = inboxEntry.getMsgType();
        long sender = inboxEntry.getSender();
        long receiver = inboxEntry.getReceiver();
        long sentTime = inboxEntry.getSentTime();
        long onlyVisibleUserId = inboxEntry.getOnlyVisibleUserId();
        long originSenderId = inboxEntry.getOriginSenderId();

        String chatMsg = inboxEntry.getChatMsg();

        boolean isActiveForward = gpb.getIsActiveForward();
        // Set here, before any early return, so a blocked or open-chat message still honours the
        // message's skip flag.
        this.skipReply = gpb.getSkipReply();

        long reservedTime = inboxEntry.getReservedTime();
        boolean reserved = inboxEntry.hasReserved();
        List<Long> mentionUserIds = inboxEntry.getMentionedUserIdsList();

        long updatedTime = inboxEntry.getUpdatedTime();
        // Defaults to NONE when the entry carries no CPaaS type; otherwise the enum's wire number
        // is mapped through DisasterType.fromValue.
        DisasterType msgCpaasMsgType = DisasterType.NONE;
        if (inboxEntry.hasCpaasMsgType()) {
            msgCpaasMsgType = DisasterType.fromValue(inboxEntry.getCpaasMsgType().getNumber());
        }
        ByteString secureChatMsg = inboxEntry.getSecureChatMsg();
        byte[] secureChatBytes = null;
        // Generated protobuf getters return an empty ByteString for an unset field, so an absent
        // secure payload gives a zero-length array here.
        if (secureChatMsg != null) {
            secureChatBytes = secureChatMsg.toByteArray();
        }

        String content;
        String logInfo = "serverMsgKey=" + serverMsgKey
                + ", msgId=" + msgId
                + ", msgType=" + msgType
                + ", chatMsg=";
        // Only a short prefix of the body goes into the log: text and RTF bodies are turned into
        // plain text and cut to 3 characters (for example "Hello there" becomes "Hel"), media
        // bodies keep the whole plain text, and any other type logs the raw body.
        if (msgType == SSMGPB.MsgType.TEXT) {
            content = StringUtils.toPlainText(chatMsg, true);
            if (content.length() > 3) {
                content = content.substring(0, 3);
            }
        } else if (msgType == SSMGPB.MsgType.MEDIA){
            content = StringUtils.toPlainText(chatMsg, true);
        } else if (msgType == SSMGPB.MsgType.RTF) {
            // RTF goes through its own converter before the same 3-character cut.
            content = StringUtils.rtfToPlainText(chatMsg);
            if (content.length() > 3) {
                content = content.substring(0, 3);
            }
        } else {
            content = chatMsg;
        }

        logInfo += content;
        logInfo += ", sentTime=" + sentTime
                + ", updatedTime=" + updatedTime
                + ", receiver=" + receiver
                + ", chatroomId=" + clientChatroomId
                + ", reserved=" + reserved
                + ", reservedTime=" + reservedTime
                + ", mentionIds=" + mentionUserIds
                + ", msgCpaasMsgType=" + msgCpaasMsgType
                + ", onlyVisibleUserId=" + onlyVisibleUserId
                + ", originalSenderId=" + originSenderId;

        // The full summary is encrypted with AesCipherUtil before it reaches the system log; the
        // bracket runs mark where the ciphertext begins and ends.
        Log.e("MSGTF", "ForwardOnlineMessage" + "[[[[[[[[["+ AesCipherUtil.encrypt(logInfo) +"]]]]]]]]]");

        System.currentTimeMillis();
        // The file-log entry ties the message to the received TCP request id; any exception while
        // building or writing it is logged and swallowed so message handling continues.
        try {
            String sendlogInfo2MessageId = "messageId=" + inboxEntry.getMsgId();
            sendlogInfo2MessageId += ", getMsgKey=" + inboxEntry.getMsgKey();
            sendlogInfo2MessageId += ", chatroomId=" + chatroomId;
            sendlogInfo2MessageId += ", sentTime=" + inboxEntry.getSentTime();
            sendlogInfo2MessageId += ", getMsgType=" + inboxEntry.getMsgType();
            sendlogInfo2MessageId += ", getSender=" + inboxEntry.getSender();
            sendlogInfo2MessageId += ", getRecvRequestId()=" + getRequestId();

            FileLogger log = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            log.writeInfo(tag, "[[[[[[[[[" + AesCipherUtil.encrypt(sendlogInfo2MessageId) + "]]]]]]]]])");

        } catch (Exception e) {
            Logger2.logError("Exception" + e, tag);
        }

        // When isIamIntSender() reports true, messages for CPAAS_GROUP and CPAAS_SINGLE chatrooms
        // are dropped before any processing, with markAsRead left true for the reply.
        boolean isLoggedIn = MigratoryUtils.isIamIntSender();
        ChatroomType chatroomType = ChatroomType.fromCode(chatType.getNumber());
        if(isLoggedIn) {
            if(chatroomType == ChatroomType.CPAAS_GROUP || chatroomType == ChatroomType.CPAAS_SINGLE) {
                Logger2.logError("Block IntSender message", tag);
                return;
            }
        }

        // Message types not listed reach the empty default branch: nothing is processed and
        // markAsRead stays true.
        switch (msgType) {
            // All of these content types fall through to one shared block; the blank line before
            // APP does not separate them.
            case UPDATED_RTF:
            case RTF:
            case MEDIA:
            case TEXT:
            case UPDATED_TEXT:
            case CUSTOM:
            case NCUSTOM:

            case APP:
            case UPDATED_APP:
            case ADAPTIVE_CARD:
            case UPDATED_ADAPTIVE_CARD: {
                // With the search feature flag on, an OPEN chatroom message is not stored; the
                // processor is asked to create the open chat and the method returns with
                // markAsRead still true.
                if (FeatureFlags.isVcSearchFeatureEnabled()) {
                    if (chatroomType == ChatroomType.OPEN) {
                        ReceivedMessageProcessor.requestOpenChatCreation(chatroomId);
                        Logger2.logError("Block OpenChat message online sc : " + chatroomId, "MSGTF");
                        return;
                    }
                }

                // The processor returns whether the message should be reported as read; that flag
                // is used only when the result is active. For example active=true with
                // flagged=true gives markAsRead true, while active=false gives false whatever
                // flagged holds.
                FlagWithTimestamp newRead = ReceivedMessageProcessor.processMessage4(chatroomId, sender, null, receiver, chatType, serverMsgKey, msgId, chatMsg, secureChatBytes, sentTime, reservedTime, updatedTime, msgType,
                        false, isActiveForward, true, mentionUserIds, msgCpaasMsgType, onlyVisibleUserId, originSenderId);

                if (newRead.active) {
                    this.markAsRead = newRead.flagged;
                } else {
                    this.markAsRead = false;
                }
            }   break;
            // Welcome messages take the same read decision, from processControlWelcomeMsg.
            case WELCOME: {
                FlagWithTimestamp newRead = ReceivedMessageProcessor.processControlWelcomeMsg(chatroomId, sender, receiver, chatMsg, sentTime, msgType, onlyVisibleUserId, originSenderId);
                if (newRead.active) {
                    this.markAsRead = newRead.flagged;
                } else {
                    this.markAsRead = false;
                }
            }   break;
            // Read acknowledgements and recalls only update local state and are always replied to
            // as not read.
            case READ_ACK: {
                ReceivedMessageProcessor.processWatermarkDefault(chatroomId, receiver, msgId, ChatroomType.fromCode(chatType.getNumber()), sentTime);
                this.markAsRead = false;
            }   break;
            case RECALL: {
                ReceivedMessageProcessor.processRecallWithoutRoom(chatroomId, sender, receiver, chatType, msgId, reserved);
                this.markAsRead = false;
            }   break;
            case NOTI: {
                // Receives the last entry that needs special notice handling; it stays empty when
                // no entry matches, which selects default notice processing.
                String type = "";
                try {
                    // A body that is not a JSON array, or an entry lacking a key read below,
                    // throws JSONException and ends the loop; entries already handled keep their
                    // effects and type keeps whatever was recorded so far.
                    JSONArray jsonArray = new JSONArray(chatMsg);
                    int jsonArrayLength = jsonArray.length();
                    for (int i = 0; i < jsonArrayLength; i++) {
                        JSONObject jsonObject;
                        jsonObject = jsonArray.getJSONObject(i);
                        String itemType = jsonObject.getString("type");

                        // EXPELLED and LEAVE entries, matched ignoring case, are not stored as
                        // messages; each starts the incoming-call service with the user id and
                        // send time, and an action chosen by the entry type.
                        if (itemType.equalsIgnoreCase("EXPELLED") || itemType.equalsIgnoreCase("LEAVE")) {
                            long userId = Long.parseLong(jsonObject.getString("userId"));

                            Intent it = new Intent();
                            ComponentName cn = new ComponentName(AppVariant.getPackageName(), "com.lansabex.mysinglesquare.main.call.handler.IncomingCallService");
                            it.setComponent(cn);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            it.putExtra("vchat_chatroomId", clientChatroomId);
                            it.putExtra("vchat_userId", userId);
                            it.putExtra("vchat_senttime", sentTime);

                            if (itemType.equalsIgnoreCase("EXPELLED")) {
                                it.setAction("com.lansabex.meeting.vchatexpelled");
                            } else if (itemType.equalsIgnoreCase("LEAVE")) {
                                it.setAction("com.lansabex.meeting.vchatleave");
                            }
                            ServiceUtil2.startServiceCompat(CommonApplication.getAppContext(), it);
                        } else if ("RESERVE_CHATREQUEST_FAIL".equalsIgnoreCase(itemType) || itemType.startsWith("IMPORTANT_MESSAGE_")) {
                            // the last matching entry decides how the notice is handled below
                            type = itemType;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs once after the loop, so a notice with several matching entries triggers a
                // single handler call.
                if (TextUtils.isEmpty(type)) {
                    ReceivedMessageProcessor.processNotiMessageDefault(chatroomId, sender, null, receiver, chatType, msgId, chatMsg, sentTime, msgType, onlyVisibleUserId);
                } else {
                    if ("RESERVE_CHATREQUEST_FAIL".equalsIgnoreCase(type)) {
                        ReceivedMessageProcessor.processReserveFailNoti(chatroomId, sender, receiver, chatType, msgId, chatMsg, sentTime, msgType);
                    } else if(type.startsWith("IMPORTANT_MESSAGE_")) {
                        ReceivedMessageProcessor.processControlImportantMsgEvent(
                            chatroomId, sender, receiver, chatType,
                            chatMsg, sentTime, msgType, type, isActiveForward);
                    } else {
                        Logger2.logError("not match type :: " + AesCipherUtil.encrypt(type), tag);
                    }
                }

                // Notices are always replied to as not read, whichever path handled them.
                this.markAsRead = false;
            }   break;

            case VCHAT: {
                try {
                    // Each VCHAT entry must carry type, userId, data1 and data2 as strings, with
                    // userId holding a decimal long; a missing key throws JSONException and skips
                    // the remaining entries.
                    JSONArray jsonArray = new JSONArray(chatMsg);
                    int jsonArrayLength = jsonArray.length();
                    for(int i = 0; i < jsonArrayLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String type = jsonObject.getString("type");
                        long userId = Long.parseLong(jsonObject.getString("userId"));
                        String userName = jsonObject.getString("data1");
                        String channelId = jsonObject.getString("data2");

                        // One Intent aimed at the incoming-call service is built per entry; the
                        // switch below adds type-specific extras and the action, and decides
                        // whether the event is also saved as a chat message.
                        Intent it = new Intent();
                        ComponentName cn = new ComponentName(AppVariant.getPackageName(), "com.lansabex.mysinglesquare.main.call.handler.IncomingCallService");
                        it.setComponent(cn);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        it.putExtra("vchat_chatroomId", clientChatroomId);
                        it.putExtra("vchat_userId", userId);
                        it.putExtra("vchat_userName", userName);
                        it.putExtra("vchat_channelId", channelId);
                        it.putExtra("vchat_senttime", sentTime);
                        it.putExtra("vchat_msgid", msgId);
                        it.putExtra("vchat_isActive", isActiveForward);

                        boolean saveAsMessage = false;
                        // saveAsMessage chooses the route: true hands the Intent to
                        // processVChatMessage and stores the event, false starts the service
                        // directly. Unknown types are saved, with no action set on the Intent.
                        switch (type) {
                            case "VCHATSTART":
                                if (jsonObject.has("isReservedVchat")) {
                                    // Only the string "true", in any case, gives true; any other
                                    // value, such as "1", gives false.
                                    boolean isReservedVchat = jsonObject.getString("isReservedVchat").equalsIgnoreCase("true");
                                    it.putExtra("vchat_isReservedVchat", isReservedVchat);
                                }
                                if (jsonObject.has("isInstantStart")) {
                                    boolean isInstantStart = jsonObject.getString("isInstantStart").equalsIgnoreCase("true");
                                    it.putExtra("vchat_isInstantStart", isInstantStart);
                                }

                                // data3 and data4 are optional for a start event and are forwarded
                                // only when present.
                                if (jsonObject.has("data3")) {
                                    String channelType = jsonObject.getString("data3");
                                    it.putExtra("vchat_channelType", channelType);
                                }
                                if(jsonObject.has("data4")) {
                                    String front_manager = jsonObject.getString("data4");
                                    it.putExtra("vchat_front_manager", front_manager);
                                }

                                it.setAction("com.lansabex.meeting.vchatstart");
                                saveAsMessage = true;
                                break;
                            case "VCHATCANCEL":
                                if (jsonObject.has("isReservedVchat")) {
                                    boolean isReservedVchat = jsonObject.getString("isReservedVchat").equalsIgnoreCase("true");
                                    it.putExtra("vchat_isReservedVchat", isReservedVchat);
                                }

                                it.setAction("com.lansabex.meeting.vchatcancel");
                                saveAsMessage = true;
                                break;
                            // An enter event is not saved as a message; it updates the chatroom's
                            // video-chat status right away, looked up by the client chatroom id.
                            case "VCHATENTER":
                                it.setAction("com.lansabex.meeting.vchatenter");
                                ChatroomOptionUpdater.updateVchatStatus(CommonApplication.getAppContext().getContentResolver(), ChatroomQueries.findClientChatroomIdByServerId(chatroomId), type);
                                break;
                            case "VCHATEND":
                                it.setAction("com.lansabex.meeting.vchatend");
                                saveAsMessage = true;
                                break;
                            case "VCHATREJECT":
                                String rejectMsg = jsonObject.getString("data3");
                                String autoReject = jsonObject.getString("isAutoReject");
                                it.putExtra("vchat_isautoreject", autoReject);
                                it.putExtra("vchat_rejectmsg", rejectMsg);

                                it.setAction("com.lansabex.meeting.vchatreject");

                                // A reject is saved unless it is a manual reject with no message.
                                // For example isAutoReject "false" with data3 "" gives false, so
                                // only the service is started; isAutoReject "true" or a non-empty
                                // message gives true.
                                saveAsMessage = !(autoReject.equalsIgnoreCase("false") && (rejectMsg.length() == 0));
                                break;
                            // Timeouts get no extras and are not saved; they only start the
                            // service.
                            case "VCHATTIMEOUT":
                                it.setAction("com.lansabex.meeting.vchattimeout");
                                break;
                            case "VCHATINVITE":
                                it.setAction("com.lansabex.meeting.vchatinvite");
                                saveAsMessage = true;
                                break;

                            case "VCHATCHANGE":
                                // data3 must hold a decimal long here, the id of the chatroom to
                                // switch to.
                                long switchGroupId = Long.parseLong(jsonObject.getString("data3"));
                                it.putExtra("vchat_switchroomId", switchGroupId);
                                it.setAction("com.lansabex.meeting.vchatchange");
                                saveAsMessage = true;
                                break;

                            case "VCHAT_ENTER_ONLY_VCROOM":
                                it.setAction("com.lansabex.meeting.vchatenteronlyvcdevice");
                                saveAsMessage = true;
                                break;

                            case "VCHAT_LEAVE_ONLY_VCROOM":
                                it.setAction("com.lansabex.meeting.vchatleaveonlyvcdevice");
                                saveAsMessage = true;
                                break;
                            case "VCHATCALL":
                                it.setAction("com.lansabex.meeting.vchatcall");
                                saveAsMessage = true;
                                break;
                            case "VCHAT_VC_RELEASE":
                                it.setAction("com.lansabex.meeting.vchatvcrelease");
                                saveAsMessage = true;
                                break;
                            default:
                                saveAsMessage = true;
                                break;
                        }

                        // Both routes report the event as not read; the saved route also records
                        // the new video-chat status for the chatroom.
                        if (saveAsMessage) {
                            ReceivedMessageProcessor.processVChatMessage(
                                    chatroomId, sender, null, receiver, chatType,
                                    msgId, chatMsg, secureChatBytes, sentTime, msgType, false,
                                    isActiveForward, true, type, it);

                            this.markAsRead = false;

                            ChatroomOptionUpdater.updateVchatStatus(CommonApplication.getAppContext().getContentResolver(), ChatroomQueries.findClientChatroomIdByServerId(chatroomId), type);

                        } else {
                            this.markAsRead = false;
                            ServiceUtil2.startServiceCompat(CommonApplication.getAppContext(), it);
                        }
                        // Runs for every entry, saved or not, and posts a channel-status update
                        // keyed by the client chatroom id.
                        long client_chatroomId = ChatroomQueries.findClientChatroomIdByServerId(chatroomId);

                        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(MessagingEvents.ChannelStatusEvent.ChannelStatusAction.UPDATE_CHANNEL_STATUS, client_chatroomId));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }   break;

            default:
                break;
        }
    }

    /**
     * Reply for a received ForwardOnlineMessage that pairs the received request id with the
     * chatroom id and the read decision, both fixed at construction.
     */
    public static class ForwardOnlineMessageReplyRequest extends BaseTcpReply {

        public final long chatroomId;
        public final boolean markAsRead;

        public ForwardOnlineMessageReplyRequest(long recvRequestId, TcpContext context, long chatroomId, boolean markAsRead) {
            super(recvRequestId, context, GpbTypeValue.ForwardOnlineMessageReply);
            this.chatroomId = chatroomId;
            this.markAsRead = markAsRead;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.ForwardOnlineMessageReply.Builder builder = SSMGPB.ForwardOnlineMessageReply.newBuilder();
            builder.setRequestId(getRequestId3());
            builder.setChatroomId(chatroomId);
            builder.setMarkAsRead(markAsRead);

            Logger2.logError("FoOnMeRp [RQI=" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
            return builder.build();
        }
    }
}
