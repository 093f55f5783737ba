/*
 * Turns incoming video-chat data into notification text and passes it to a ChatMessageListener3.
 * notifyScheduledMeeting parses a JSON custom message, chooses a title and detail from its reserve
 * event type, and formats the start times. notifyVchatMessage builds a member list from the raw
 * message, or parses the message as a single ChatMessage if that list is empty. It then builds a
 * body from the first member's type, with the given timestamp shown as HH:mm. Neither method keeps
 * state between calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class VchatReserveNotifier {
    public static final String TAG = "ey6";

    public void notifyScheduledMeeting(Context context, ChatMessageListener3 listener, String jsonData) {
        BlueJsonParser parser = new BlueJsonParser();
        // The parser needs the target class before parse, which is what makes the cast to
        // NcustomMsgEntry below hold.
        parser.setRawEntryClass(NcustomMsgEntry.class);

        try {
            NcustomMsgEntry customMsg = (NcustomMsgEntry) parser.parse(jsonData);

            NcustomDataEntry entry = customMsg.ncustomdata;
            String eventType = entry.eventType;
            String channelId = entry.channelId;
            // before and after hold the old and new start times. Only the modify case uses before.
            String before = entry.beforeStartTime;
            String after = entry.startTime;

            // A null event type throws here. Like a parse error or a start time that is not a
            // number, it lands in the catch, gets logged, and no notification is shown.
            switch (eventType) {
                case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS":
                    // Here and in the reminder case the start time is parsed as a long. The modify
                    // and cancel cases pass the raw string to formatDateTimeString instead.
                    listener.showNotification(eventType, context.getString(R.string.st_schedule_meeting), DateFormatUtil.formatDateTimeShort(Long.parseLong(after)), channelId);
                    break;
                case "VCHAT_RESERVE_EVENT_TYPE_MODIFY":
                    // The detail has two lines, for example "before: <old time>" then "after: <new
                    // time>", with both labels taken from string resources.
                    listener.showNotification(eventType, context.getString(R.string.st_scheduled_meeting_modify), context.getString(com.lansabex.squaremessenger.R.string.st_before) + ": " + DateFormatUtil.formatDateTimeString(before) + "\n" + context.getString(com.lansabex.squaremessenger.R.string.st_after) + ": " + DateFormatUtil.formatDateTimeString(after), channelId);
                    break;
                case "VCHAT_RESERVE_EVENT_TYPE_CANCEL":
                    String detail = DateFormatUtil.formatDateTimeString(after);
                    // A quit type of EXCESS_USERLIMIT, in any letter case, adds a second line
                    // saying the meeting could not start because the member limit was exceeded.
                    if ("EXCESS_USERLIMIT".equalsIgnoreCase(customMsg.ncustomdata.quitType)) {
                        StringBuffer buffer = new StringBuffer(detail);
                        buffer.append("\n");
                        buffer.append(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.st_cannot_start_vchat_in_excess_of_member_cnt));
                        detail = buffer.toString();
                    }
                    listener.showNotification(eventType, context.getString(R.string.st_scheduled_meeting_cancel), detail, channelId);
                    break;
                case "VCHAT_RESERVE_EVENT_TYPE_REMINDER":
                    listener.showNotification(eventType, context.getString(R.string.st_scheduled_meeting_reminder), DateFormatUtil.formatDateTimeShort(Long.parseLong(after)), channelId);
                    break;
                case "VCHAT_RESERVE_EVENT_TYPE_START":
                    listener.showNotification(eventType, context.getString(com.lansabex.squaremessenger.R.string.st_meeting), context.getString(R.string.st_vchat_reserve_start), channelId);
                    break;
                default:
                    // An unknown event type still produces a notification, with empty type, title
                    // and channel, and a not-supported message as the detail.
                    listener.showNotification("", "", CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_not_supported), "");
                    break;
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    public void notifyVchatMessage(Context context, ChatMessageListener3 listener, String message, long timestamp) {
        // A null or empty message triggers no callbacks at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // First tries to read the message as a member list. If that yields no members, the message
        // is parsed as one ChatMessage and wrapped in a list.
        ChatMemberList vchatInfo = new ChatMemberList(message);

        List<ChatMessage> members = vchatInfo.getMembers();
        if (members == null || members.size() == 0) {
            ChatMessage msg = ChatMessage.createFrom(message);
            if (msg != null) {
                vchatInfo = new ChatMemberList(msg);
            }
        }

        members = vchatInfo.getMembers();
        // If neither reading yields members, nothing is reported.
        if (members == null || members.size() == 0) {
            return;
        }

        ChatMessage.VchatInviteMessage inviteMsg = null;
        ChatMessage.VchatStartMessage startMsg = null;
        ChatMessage.VchatRejectMessage rejectMsg = null;
        ChatMessage.VchatCancelMessage cancelMsg = null;
        ChatMessage.VchatEndMessage endMsg = null;

        long ts = 0;
        String from = null;
        String body = "";
        String vchatSecondMsg = "";

        DateFormat df = new SimpleDateFormat("HH:mm");
        // The caller's timestamp is shown as hours and minutes with a leading space, for example "
        // 14:05", so it can go straight into the format strings.
        String loc = " " + df.format(timestamp);

        // Only the first member decides the notification, and any further entries are ignored.
        ChatMessage curMsg = members.get(0);
        ChatMessage.ChatMessageType type = curMsg.getMessageType();
        switch (type) {
            case VCHATINVITE:
                inviteMsg = (ChatMessage.VchatInviteMessage) curMsg;
                from = inviteMsg.getText1();
                // An invitation uses the start template with an empty time, so only the sender's
                // name is filled in.
                body = String.format(context.getString(R.string.noti_chatroom_vchat_start), from, "");
                break;
            case VCHATSTART:
                startMsg = (ChatMessage.VchatStartMessage) curMsg;
                // ts comes from getUserId in each case that sets it. Invite, interrupt-guide,
                // change and unknown types leave it at 0.
                ts = startMsg.getUserId();
                from = startMsg.getText1();
                body = String.format(context.getString(R.string.noti_chatroom_vchat_start), from, loc);
                break;
            case VCHATREJECT:
                rejectMsg = (ChatMessage.VchatRejectMessage) curMsg;
                ts = rejectMsg.getUserId();
                from = rejectMsg.getText1();
                vchatSecondMsg = rejectMsg.getData2();
                // An auto-reject uses its own template. A manual reject gets a body only when it
                // carries text, and that text is then quoted as the second message. Without text,
                // the body stays empty.
                if (rejectMsg.isAutoReject()) {
                    body = context.getString(R.string.noti_chatroom_vchat_cancel_autoreject, from, loc);
                } else if (!TextUtils.isEmpty(vchatSecondMsg)) {
                    body = context.getString(R.string.vchat_reject_msg_from_user, from, loc);
                    vchatSecondMsg = "\"" + rejectMsg.getData2() + "\"";
                }
                break;
            case VCHATCANCEL:
                cancelMsg = (ChatMessage.VchatCancelMessage) curMsg;
                ts = cancelMsg.getUserId();
                from = cancelMsg.getText1();
                // A cancelled scheduled meeting names the person who cancelled it, while other
                // cancels show only the time.
                if (cancelMsg.isReservedVchat()) {
                    body = context.getString(com.lansabex.squaremessenger.R.string.st_vchat_scheduled_meeting_is_canceled, from);
                } else {
                    body = context.getString(R.string.noti_chatroom_vchat_cancel, loc);
                }
                break;
            case VCHATEND:
                endMsg = (ChatMessage.VchatEndMessage) curMsg;
                ts = endMsg.getUserId();
                body = context.getString(R.string.noti_chatroom_vchat_end, loc);
                break;
            case VCHATINTERRUPTMODEGUIDE:
                // An interrupt-mode guide is reported with an empty body and a null sender.
                break;
            case VCHATCHANGE:
                body = context.getString(R.string.noti_chatroom_vchat_change, loc);
                break;
            default:
                // An unknown type is logged but still reported below, with an empty body and a
                // null sender.
                TestLog.logWarning("UNKNOWN VCHAT TYPE. " + type + ", " + curMsg.toString(), TAG);
        }

        // Both callbacks run for every message that gets this far, with the event first. The
        // second message is empty except for a manual reject that carries text.
        listener.onChatMessageEvent(type, from, body, ts);
        listener.setVchatSecondMessage(vchatSecondMsg);
    }
}
