package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rules of the chat room screen that depend only on the room type, the room status or a message:
 * which rooms count as one-to-one, group or bot rooms, how far back the room keeps messages,
 * whether a message matches a search word, and the partner's working-hours state from the GMT
 * zone of the profile.
 */
public final class ChatTypeUtil {

    public static final String TAG = "ChatTypeUtil";

    /**
     * Partner hours outside [WORK_START_HOUR, WORK_END_HOUR) count as night.
     */
    public static final int WORK_START_HOUR = 9;
    public static final int WORK_END_HOUR = 18;

    private ChatTypeUtil() {
    }

    /**
     * The receive time before which the room's messages are no longer shown: local midnight of
     * the day that lies the backup duration (3 days by default, 1 day in secure rooms) back.
     */
    public static long getChatroomKey(ChatroomType chatroomType) {
        int days = 3;
        String configBackupDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
        if (configBackupDuration != null) {
            try {
                days = Integer.parseInt(configBackupDuration);
                if (FeatureGate.isCloudSetup()) {
                    String remoteBackupDuration = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SERVER_BACKUP_DURATION);
                    days = Math.min(days, Integer.parseInt(remoteBackupDuration));
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
        if (chatroomType == ChatroomType.SECURE) {
            days = 1;
        }
        Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_MONTH, -days);
        cutoff.set(Calendar.HOUR_OF_DAY, 0);
        cutoff.set(Calendar.MINUTE, 0);
        cutoff.set(Calendar.SECOND, 0);
        cutoff.set(Calendar.MILLISECOND, 0);
        return cutoff.getTimeInMillis();
    }

    /**
     * The rooms with one other member: a colleague or a PA bot.
     */
    public static boolean isOneToOne(ChatroomType type) {
        return type == ChatroomType.ONETOONE || type == ChatroomType.PA_CHATROOM;
    }

    public static boolean isGroupChat(ChatroomType type) {
        return type == ChatroomType.GROUPCHAT;
    }

    /**
     * The room with only the user in it, whose own presence it shows.
     */
    public static boolean isMonologue(ChatroomType type) {
        return type == ChatroomType.MONOLOGUE;
    }

    /**
     * Rooms whose read position is sent to the server; the rooms with only the user in them are not.
     */
    public static boolean isReadMarkType(ChatroomType type) {
        return type != null && type != ChatroomType.UNKNOWN && type != ChatroomType.MONOLOGUE
                && type != ChatroomType.MEMO && type != ChatroomType.MEMO_LIST;
    }

    /**
     * The user is no longer in the room: expelled, left on another device, destructed or invalid.
     */
    public static boolean isRemovedStatus(ChatroomStatus status) {
        return status == ChatroomStatus.EXPELLED || status == ChatroomStatus.LEAVED_FROM_OTHER_DEVICE
                || status == ChatroomStatus.DESTRUCTED || status == ChatroomStatus.DESTRUCTED_BY_MIGRATION
                || status == ChatroomStatus.INVALID;
    }

    /**
     * Message types that can be sent as a reserved (scheduled) message.
     */
    public static boolean isReservableType(MessageType type) {
        return type == MessageType.TEXT || type == MessageType.MEDIA || type == MessageType.RTF;
    }

    /**
     * A text message matches when its shown text contains the word, ignoring case.
     */
    public static boolean matchesSearch(MessageType type, String content, String text) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(text)) {
            return false;
        }
        if (type != MessageType.TEXT && type != MessageType.UPDATED_TEXT && type != MessageType.RTF && type != MessageType.UPDATED_RTF) {
            return false;
        }
        String shown = StringUtils.toDisplayText(content);
        return shown != null && shown.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /**
     * A file or document message matches when its file name contains the word, ignoring case.
     */
    public static boolean matchesMediaSearch(int mediaType, String extraInfo, String content, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (mediaType != ChatMessageType.FILE.getCode() && mediaType != ChatMessageType.DOCUMENT.getCode()) {
            return false;
        }
        String fileName = !TextUtils.isEmpty(extraInfo) ? extraInfo : MediaMessageUtils.getInfo2(content);
        return fileName != null && fileName.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /**
     * Group-like rooms exist on the server before their first message, as soon as they have a member.
     */
    public static boolean needsServerCreation(ChatroomMemberInfoManager memberManager, ChatroomType type) {
        boolean groupLike = type == ChatroomType.GROUPCHAT || type == ChatroomType.SECURE || type == ChatroomType.BROADCAST;
        return groupLike && memberManager != null && memberManager.getMemberCount() > 0;
    }

    public static String getDisplayTitle(String nicknameTitle, String title) {
        return !TextUtils.isEmpty(nicknameTitle) ? nicknameTitle : title;
    }

    /**
     * The partner's state now in the zone of the GMT id ("GMT+09:00"): weekend on Saturday and
     * Sunday, night outside working hours, else day.
     */
    public static AutoReplyInfo.AwayReason getAwayReason(String gmt) {
        if (TextUtils.isEmpty(gmt)) {
            return AutoReplyInfo.AwayReason.NONE;
        }
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(gmt));
        int day = now.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return AutoReplyInfo.AwayReason.WEEKEND;
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (hour < WORK_START_HOUR || hour >= WORK_END_HOUR) {
            return AutoReplyInfo.AwayReason.NIGHT;
        }
        return AutoReplyInfo.AwayReason.DAY;
    }

    /**
     * The zone's offset as "GMT+09:00".
     */
    public static String getTimeZoneLabel(String gmt) {
        TimeZone zone = TimeZone.getTimeZone(gmt);
        int offsetMinutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
