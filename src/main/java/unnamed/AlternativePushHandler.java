/*
 * Handles an incoming alternative-push TCP request that carries one chat message event, and
 * answers it with a reply that echoes the chatroom id. prepareReply reads the request's fields and
 * stores the chatroom id in the shared field. System chatrooms below 200 then divert to
 * urgent-notice handling; other chatrooms get an encrypted log line and are dispatched by message
 * type, either to ChannelMessageHandler or, for video-chat events, to broadcast intents built with
 * setVchatAction. A flag returned by that dispatch decides whether requestAutoAllowChat asks the
 * messaging module to auto-allow the chat. createReplyTask reads the same chatroomId field, so it
 * depends on prepareReply having run first.
 */
package unnamed;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.PushEvent;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlternativePushHandler extends TcpReceiveTask {
    /**
     * Notification id that is cancelled when chatroom 102 ends an urgent notice.
     */
    public static int NOTIFICATION_ID = 508159194;
    /**
     * Set from the request at the start of prepareReply and 0 until then; handleUrgentNotice,
     * requestAutoAllowChat and createReplyTask all read it.
     */
    public long chatroomId;

    /**
     * Reply sent back for an alternative push, carrying the request id and the chatroom id of the
     * handled message.
     */
    public static class AlternativePushReplyRequest extends BlueTcpRequestTask3 {
        public final long chatroomId;

        public AlternativePushReplyRequest(long requestId, TcpContext tcpContext, long chatroomId) {
            super(requestId, tcpContext, GpbTypeValue.AlternativePushReply);
            this.chatroomId = chatroomId;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.AlternativePushReply.Builder newBuilder = SSMGPB.AlternativePushReply.newBuilder();
            newBuilder.setRequestId(getRequestId2());
            newBuilder.setChatroomId(this.chatroomId);
            Logger2.logError("AltPuRp [RQI=" + getRequestId2() + "], [RQT = ", "ChatTimeTest");
            return newBuilder.build();
        }

        @Override
        public void postRequest(BlueTcpResponseContext blueTcpResponseContext) {
            // Only delegates to the base class; the reply adds no handling of its own response.
            super.postRequest(blueTcpResponseContext);
        }
    }

    public AlternativePushHandler(TcpContext tcpContext, GeneratedMessageLite generatedMessageLite) {
        super(tcpContext, GpbTypeValue.AlternativePushRequest, generatedMessageLite);
    }

    @Override
    public void prepareReply() {
        // Stays null for recall, delete, file-delete and read-ack types, so requestAutoAllowChat
        // does nothing for them.
        TimestampedFlag timestampedFlag = null;
        SSMGPB.AlternativePushRequest request = (SSMGPB.AlternativePushRequest) getRequest();
        long chatroomId = request.getChatroomId();
        SSMGPB.ChatType chatType = request.getChatType();
        long msgId = request.getMsgId();
        long sender = request.getSender();
        long receiver = request.getReceiver();
        SSMGPB.MsgType msgType = request.getMsgType();
        String chatMsg = request.getChatMsg();
        // The optional English text falls back to an empty string, so handleUrgentNotice receives
        // a string even when the field is absent.
        String chatMsgEng = request.hasChatMsgEng() ? request.getChatMsgEng() : "";
        boolean truncated = request.getTruncated();
        long sentTime = request.getSentTime();
        String senderName = request.getSenderName();
        boolean isActive = request.getIsActive();
        long reservedTime = request.getReservedTime();
        boolean hasReserved = request.hasReserved();
        long updatedTime = request.getUpdatedTime();
        long originSenderId = request.getOriginSenderId();
        // True only for UPDATED_TEXT; it is passed on as the edited flag to both logRequest and
        // processMessage3.
        boolean z = msgType == SSMGPB.MsgType.UPDATED_TEXT;
        long parentMsgId = request.getParentMsgId();
        boolean hasOnlyVisibleUserId = request.hasOnlyVisibleUserId();
        // Optional ids resolve to 0 when the request lacks them.
        long onlyVisibleUserId = resolveOptionalId(hasOnlyVisibleUserId, request.getOnlyVisibleUserId());
        boolean hasAppMsgRequesterId = request.hasAppMsgRequesterId();
        long appMsgRequesterId = resolveOptionalId(hasAppMsgRequesterId, request.getAppMsgRequesterId());
        long[] mentionedUserIds = getMentionedUserIds(request);
        // Defaults to an empty list, so processMessage3 gets a list rather than null when the
        // request has no multi-message params.
        List arrayList = new ArrayList();
        if (request.getMultiMessageParamsCount() > 0) {
            arrayList = request.getMultiMessageParamsList();
        }
        List list = arrayList;
        // Must be stored before handleUrgentNotice, which tests the field rather than the local
        // value.
        this.chatroomId = chatroomId;
        // System chatrooms end processing here, with no log line, no dispatch and no auto-allow
        // request.
        if (handleUrgentNotice(msgId, chatMsg, chatMsgEng)) {
            return;
        }
        // Logs with a fresh builder, with pinned state fixed to false and 0. The message text goes
        // in only as its short preview from formatPreview.
        logRequest(chatroomId, chatType, msgId, receiver, msgType, sentTime, reservedTime, hasReserved, originSenderId, false, 0L, z, parentMsgId, appMsgRequesterId, new StringBuilder(), formatPreview(msgType, chatMsg));
        // When isPolicyRestricted returns false, the push is logged and then nothing is dispatched
        // for it.
        if (!AppUtil.isPolicyRestricted()) {
            Logger2.logError("Block none W/S Feature user alter", this.simpleName);
            return;
        }
        switch (msgType) {
            case UPDATED_TEXT:
                // Edited text is processed like new text, but with a null sender name and
                // truncated forced to false.
                timestampedFlag = ChannelMessageHandler.processMessage3(this.chatroomId, sender, null, receiver, chatType, msgId, chatMsg, decodeMessageBytes(chatType, chatMsg, null), sentTime, reservedTime, msgType, false, isActive, originSenderId, false, 0L, z, parentMsgId, mentionedUserIds, 0, false, onlyVisibleUserId, appMsgRequesterId, list, updatedTime);
                break;
            case TEXT:
            case MEDIA:
            case RTF:
            case CUSTOM:
            case NCUSTOM:
            case FILE:
            case UPDATED_APP:
            case APP:
            case UPDATED_ADAPTIVE_CARD:
            case ADAPTIVE_CARD:
            case MULTI:
            case PAD_EFSS:
            case UPDATED_PAD_EFSS:
                // All content types share one call, and the flag it returns feeds
                // requestAutoAllowChat.
                timestampedFlag = ChannelMessageHandler.processMessage3(this.chatroomId, sender, senderName, receiver, chatType, msgId, chatMsg, decodeMessageBytes(chatType, chatMsg, null), sentTime, reservedTime, msgType, truncated, isActive, originSenderId, false, 0L, z, parentMsgId, mentionedUserIds, 0, false, onlyVisibleUserId, appMsgRequesterId, list, updatedTime);
                break;
            case NOTI:
                timestampedFlag = ChannelMessageHandler.processNotiMessageDefault(chatroomId, sender, senderName, receiver, chatType, msgId, chatMsg, sentTime, msgType, parentMsgId);
                break;
            // RECALL and DELETED_PARENT use the same handler and differ only in the last argument.
            case RECALL:
                ChannelMessageHandler.processRecallMessageByServerChannel(this.chatroomId, sender, receiver, chatType, msgId, hasReserved, false);
                break;
            case DELETED_PARENT:
                ChannelMessageHandler.processRecallMessageByServerChannel(this.chatroomId, sender, receiver, chatType, msgId, hasReserved, true);
                break;
            case DELETED_FILE:
                ChannelMessageHandler.processDeletedFileByServerChannel(this.chatroomId, sender, receiver, chatType, msgId, hasReserved, true);
                break;
            case READ_ACK:
                // Converts the wire chat type to the module's ChatType by its numeric value.
                ChannelMessageHandler.processWatermarkDefault(this.chatroomId, receiver, msgId, ChatType.fromValue(chatType.getNumber()), sentTime);
                break;
            case VCHAT:
                try {
                    // chatMsg is a JSON array of video-chat events. Each element becomes one
                    // broadcast Intent with its chatroom, user, name, channel and sent time, and
                    // setVchatAction supplies its action.
                    JSONArray jsonArray = new JSONArray(chatMsg);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String type = jsonObject.getString("type");
                        long vchatRoomId = this.chatroomId;
                        long parseLong = Long.parseLong(jsonObject.getString("userId"));
                        String userName = jsonObject.getString("data1");
                        String channelId = jsonObject.getString("data2");
                        Intent intent = new Intent();
                        intent.putExtra("vchat_chatroomId", vchatRoomId);
                        intent.putExtra("vchat_userId", parseLong);
                        intent.putExtra("vchat_userName", userName);
                        intent.putExtra("vchat_channelId", channelId);
                        intent.putExtra("vchat_senttime", sentTime);
                        setVchatAction(jsonObject, type, intent);
                        CommonApplication.getAppContext().sendBroadcast(intent);
                        // Once any element is processed, the push is marked active with a zero
                        // timestamp for requestAutoAllowChat.
                        timestampedFlag = new TimestampedFlag(true, 0L);
                    }
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            default:
                // Message types not listed above skip requestAutoAllowChat entirely.
                return;
        }
        requestAutoAllowChat(timestampedFlag);
    }

    /**
     * Builds the short text used in the log line. TEXT and RTF are converted to plain text and cut
     * to their first 3 characters, so "Hello" becomes "Hel". MEDIA is converted but kept whole,
     * and every other type is returned unchanged.
     */
    public final String formatPreview(SSMGPB.MsgType msgType, String text) {
        if (msgType == SSMGPB.MsgType.TEXT) {
            text = StringUtils.toPlainText(text, true);
            if (text.length() > 3) {
                return text.substring(0, 3);
            }
        } else if (msgType == SSMGPB.MsgType.MEDIA) {
            return StringUtils.toPlainText(text, true);
        } else {
            if (msgType == SSMGPB.MsgType.RTF) {
                text = StringUtils.rtfToPlainText(text);
                if (text.length() > 3) {
                    return text.substring(0, 3);
                }
            }
        }
        return text;
    }

    /**
     * SECURE chats carry Base64 text, decoded with NO_WRAP. Other chat types return bArr
     * unchanged, and callers here pass null.
     */
    public final byte[] decodeMessageBytes(SSMGPB.ChatType chatType, String str, byte[] bArr) {
        return chatType == SSMGPB.ChatType.SECURE ? Base64.decode(str, Base64.NO_WRAP) : bArr;
    }

    /**
     * Maps an absent optional field to 0, so (false, 42) gives 0 and (true, 42) gives 42.
     */
    public final long resolveOptionalId(boolean hasValue, long value) {
        return hasValue ? value : 0L;
    }

    /**
     * Copies the boxed id list into a primitive array. An empty list yields null rather than an
     * empty array, and processMessage3 receives that null.
     */
    public final long[] getMentionedUserIds(SSMGPB.AlternativePushRequest alternativePushRequest) {
        long[] mentionedUserIds = null;
        if (alternativePushRequest.getMentionedUserIdsList() != null && alternativePushRequest.getMentionedUserIdsList().size() > 0) {
            List<Long> mentionedUserIdsList = alternativePushRequest.getMentionedUserIdsList();
            int size = mentionedUserIdsList.size();
            long[] ids = new long[size];
            for (int i = 0; i < size; i++) {
                ids[i] = mentionedUserIdsList.get(i).longValue();
            }
            mentionedUserIds = ids;
        }
        return mentionedUserIds;
    }

    /**
     * Only a non-null, active flag triggers the request, which passes the flag's timestamp and the
     * stored chatroom id.
     */
    public final void requestAutoAllowChat(TimestampedFlag timestampedFlag) {
        if (timestampedFlag != null && timestampedFlag.active) {
            ModuleRegistry.getInstance().getMessagingModule().requestAutoAllowChatIfNeed(null, -1, PushEvent.ALTERNATIVE_PUSH_RECEIVED, timestampedFlag.timestamp, this.chatroomId);
        }
    }

    @Override
    public BlueTcpRequestTask3 createReplyTask() {
        // Uses the chatroomId field, which is 0 unless prepareReply has already run.
        return new AlternativePushReplyRequest(getRequestId(), getContext(), this.chatroomId);
    }

    // Chatroom ids below 200 are system channels: 101 posts an urgent notice, 102 ends it.
    public final boolean handleUrgentNotice(long msgId, String chatMsg, String chatMsgEng) {
        // Every id below 200 returns true, so ids other than 101 and 102 are dropped without any
        // effect.
        if (chatroomId < 200) {
            if (chatroomId == 101) {
                // A repeat of the stored notice id is ignored, so the same notice is not stored or
                // announced twice.
                if (((Long) TeamsPolicyProvider.getInstance().getValue(PolicyKey.URGENT_NOTICE_ID)).longValue() == msgId) {
                    return true;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The end time is two days from now at 11:12:13.014 local time, since Calendar
                // fields 5, 11, 12, 13 and 14 are DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and
                // MILLISECOND. Adding to the day rolls into the next month under the default
                // lenient calendar, so the 30th of a 30-day month becomes the 2nd.
                Calendar instance = Calendar.getInstance();
                instance.set(5, instance.get(5) + 2);
                instance.set(11, 11);
                instance.set(12, 12);
                instance.set(13, 13);
                instance.set(14, 14);
                long timeInMillis = instance.getTimeInMillis();
                // Stores the notice window and both texts before the id, then announces the notice
                // on the event bus and refreshes the quick panel if a notification module exists.
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_START_TIME, currentTimeMillis);
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_END_TIME, timeInMillis);
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_TEXT, chatMsg);
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_TEXT_ENG, chatMsgEng);
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_ID, msgId);
                NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
                MessageEvents.getEventBus().post(new MessageEvents.PmNotificationEvent(MessageEvents.PmNotificationEvent.PmNotificationType.URGENT_NOTIFICATION));
                if (notificationModule != null) {
                    notificationModule.updateQuickPannelForUrgentNotice();
                }
                return true;
            } else if (chatroomId == 102) {
                // Ending a notice moves its end time to now and removes the notification; the
                // other stored notice values are left as they are.
                long currentTimeMillis2 = System.currentTimeMillis();
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.URGENT_NOTICE_END_TIME, currentTimeMillis2);
                NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(NOTIFICATION_ID);
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the fields into one comma-separated line, encrypts it with AesCipherUtil and writes it
     * at error level under the MSGTF tag. prepareReply passes originSenderId as forwordBy.
     */
    public final void logRequest(long chatRoomId, SSMGPB.ChatType chatType, long msgId, long receiver, SSMGPB.MsgType msgType, long sentTime, long reservedTime, boolean isReserved, long forwordBy, boolean isPinned, long pinnedBy, boolean isEdited, long parentMessageId, long appMsgRequesterId, StringBuilder builder, String div) {
        builder.append("msgId=" + msgId);
        builder.append(", msgType=" + msgType);
        builder.append(", chatMsg=" + div);
        builder.append(", sentTime=" + sentTime);
        builder.append(", receiver=" + receiver);
        builder.append(", chatRoomId=" + chatRoomId);
        builder.append(", chatType=" + chatType);
        builder.append(", reservedTime=" + reservedTime);
        builder.append(", isReserved=" + isReserved);
        builder.append(", forwordBy=" + forwordBy);
        builder.append(", isPinned=" + isPinned);
        builder.append(", pinnedBy=" + pinnedBy);
        builder.append(", isEdited=" + isEdited);
        builder.append(", parentMessageId=" + parentMessageId);
        builder.append(", appMsgRequesterId=" + appMsgRequesterId);
        Log.e("MSGTF", "Teams / TeamsAlternativePushRequest[[[[[[[[[" + AesCipherUtil.encrypt(builder.toString()) + "]]]]]]]]]");
    }

    /**
     * Sets the Intent action and extras for one video-chat event type. Boolean extras are true
     * only for a case-insensitive "true", so "TRUE" gives true and "yes" gives false. An unknown
     * type leaves the Intent without an action, and prepareReply still broadcasts it.
     */
    public final void setVchatAction(JSONObject jsonObject, String vchatType, Intent intent) throws JSONException {
        switch (vchatType) {
            case "VCHATCANCEL":
                if (jsonObject.has("isReservedVchat")) {
                    intent.putExtra("vchat_isReservedVchat", jsonObject.getString("isReservedVchat").equalsIgnoreCase("true"));
                }
                intent.setAction("com.lansabex.meeting.vchatcancel");
                break;
            case "VCHATCHANGE":
                // Here data3 must parse as a long, while VCHATREJECT reads the same key as free
                // text.
                intent.putExtra("vchat_switchroomId", Long.parseLong(jsonObject.getString("data3")));
                intent.setAction("com.lansabex.meeting.vchatchange");
                break;
            case "VCHATTIMEOUT":
                intent.setAction("com.lansabex.meeting.vchattimeout");
                break;
            case "VCHATINVITE":
                intent.setAction("com.lansabex.meeting.vchatinvite");
                break;
            case "VCHATREJECT":
                String rejectMessage = jsonObject.getString("data3");
                // isAutoReject stays a string extra, unlike the boolean flags parsed in other
                // cases.
                intent.putExtra("vchat_isautoreject", jsonObject.getString("isAutoReject"));
                intent.putExtra("vchat_rejectmsg", rejectMessage);
                intent.setAction("com.lansabex.meeting.vchatreject");
                break;
            case "VCHAT_VC_RELEASE":
                intent.setAction("com.lansabex.meeting.vchatvcrelease");
                break;
            case "VCHATENTER":
                intent.setAction("com.lansabex.meeting.vchatenter");
                break;
            case "VCHATSTART":
                if (jsonObject.has("isReservedVchat")) {
                    intent.putExtra("vchat_isReservedVchat", jsonObject.getString("isReservedVchat").equalsIgnoreCase("true"));
                }
                if (jsonObject.has("isInstantStart")) {
                    intent.putExtra("vchat_isInstantStart", jsonObject.getString("isInstantStart").equalsIgnoreCase("true"));
                }
                intent.setAction("com.lansabex.meeting.vchatstart");
                break;
            case "VCHAT_LEAVE_ONLY_VCROOM":
                intent.setAction("com.lansabex.meeting.vchatonlyvcdevice");
                break;
            case "VCHATEND":
                intent.setAction("com.lansabex.meeting.vchatend");
                break;
            case "VCHATCALL":
                intent.setAction("com.lansabex.meeting.vchatcall");
                break;
            default:
                break;
        }
    }
}
