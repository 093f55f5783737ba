/*
 * Static helpers that decide whether an incoming chat message should alert, then build its text,
 * title, icon and tap or reply actions, and post or clear the resulting notifications. Alert
 * decisions combine several inputs: the turn-notification policy (0 all, 1 mention only, 2 off),
 * the keyword, mention and VIP preferences, call and recording state, and lock state. Room
 * notifications share the group "SQUARE_GROUP_KEY" with a summary at fixed ID 919450815, which
 * clearChatNotification removes once no other member is left. Important-message notifications use
 * a separate group with a summary at 919450816. Policy and preference values are read from
 * singleton managers on each call.
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.network.http.AbstractHttpTask;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;
import com.lansabex.common.network.http.binary.FileDownloadTask;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.receiver.NotificationBroadcastReceiver;
import com.lansabex.mysinglesquare.main.service.UnreadCountHelper;
import com.lansabex.teams.core.global.TeamsApplication;

import io.adaptivecards.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state beyond its constants, so every method can be
 * called in any order from any caller that has the application context available.
 */
public class ChatNotificationHelper {
    public static final String TAG = "nz4";
    /**
     * UTF8_NAME is the charset name passed to URLEncoder.encode in the intent builders; UTF-8 is a
     * charset every Java platform must support, so the UnsupportedEncodingException branches there
     * only log.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final String UTF8_NAME = UTF8_CHARSET.name();

    /**
     * Forwards the unread total to the notification module as the launcher-icon badge; both the
     * empty-cursor path and clearChatNotification call it, so the badge is refreshed even when no
     * notification is posted.
     */
    public static void updateBadgeCount(int n) {
        ModuleManager.getInstance().getNotificationModule().updateBadgeMainIcon(n);
    }

    /**
     * Returns true and closes the cursor when the last-unread query found nothing, so the caller
     * must stop; returns false and leaves a non-empty, still open cursor for the caller to read
     * and close. On API 24+ with a known client room ID (not -1) it only clears that room's
     * notification; otherwise it refreshes the quick panel when unread messages remain, unless the
     * user is flagged external.
     */
    public static boolean handleQuickPanelEmptyCursor(long clientChatRoomId, long serverChatRoomId, int messengerUnreadCount, Cursor cursor) {

        if ((cursor == null || cursor.getCount() == 0)) {
            updateBadgeCount(messengerUnreadCount);
            Logger2.logError("[updateQuickPannel] fail to get information of chatmessage or count 0 :: crId " + clientChatRoomId + ",svId : " +serverChatRoomId + ", messenger unreadCount" + messengerUnreadCount, TAG);

            if (Build.VERSION.SDK_INT >= 24 && clientChatRoomId != -1L) {
                clearChatNotification(clientChatRoomId, messengerUnreadCount, cursor);
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }


            // The policy value is unboxed straight to boolean, so the key must hold a Boolean; a
            // missing value would throw here.
            boolean isExternalUser = (boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
            if(messengerUnreadCount != 0 && !isExternalUser) {
                NotificationSettingsApi component = ModuleManager.getInstance().getNotificationModule();
                if (component != null) {
                    component.updateQuickPannel(false);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels the room's own notification, whose ID is the client room ID cast to int, so only its
     * low 32 bits are kept, then refreshes the badge. On API 23+ it scans the active notifications
     * and, if none other than the group summary belong to "SQUARE_GROUP_KEY", cancels the summary
     * posted by postGroupSummary so that no empty group header is left.
     */
    public static void clearChatNotification(long clientChatRoomId, int messengerUnreadCount, Cursor cursor) {
        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int)clientChatRoomId);
        updateBadgeCount(messengerUnreadCount);
        if (Build.VERSION.SDK_INT >= 23) {
            NotificationManager mNotificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

            if(notifications != null && notifications.length > 0) {
                Notification notification;
                int otherChatNotifications = 0;
                for(StatusBarNotification notificationChat : notifications){
                    String GroupKey;
                    notification = notificationChat.getNotification();
                    GroupKey = notification.getGroup();

                    // The summary carries the same group key, so its ID is excluded from the
                    // count; e.g. active = {summary, room 12} counts 1 and the summary stays,
                    // while active = {summary} counts 0 and it is cancelled.
                    if (GroupKey != null && "SQUARE_GROUP_KEY".equalsIgnoreCase(GroupKey) && notificationChat.getId() != 919450815) {
                        otherChatNotifications +=1;
                    }
                }
                if(otherChatNotifications == 0) {
                    Logger2.logError("[updateQuickPannel]clear last Message Notification " +  clientChatRoomId , TAG);
                    NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);
                }
            }
        }
    }

    /**
     * Extensions are compared case-insensitively against fixed lists with no leading dot, so "mp3"
     * and "MP3" match but ".mp3" does not; a null extension returns false because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean isAudioExtension(String extension) {
        return "3GA".equalsIgnoreCase(extension) ||
                "M4A".equalsIgnoreCase(extension) ||
                "AMR".equalsIgnoreCase(extension) ||
                "AAC".equalsIgnoreCase(extension) ||
                "MP3".equalsIgnoreCase(extension) ||
                "WMA".equalsIgnoreCase(extension);
    }

    /**
     * Same matching rules as isAudioExtension; getMediaPlaceholder uses it to confirm that a
     * declared IMAGE type has an image extension.
     */
    public static boolean isImageExtension(String extension) {
        return "JPEG".equalsIgnoreCase(extension) ||
                "JPG".equalsIgnoreCase(extension) ||
                "PNG".equalsIgnoreCase(extension) ||
                "GIF".equalsIgnoreCase(extension) ||
                "HEIC".equalsIgnoreCase(extension);
    }

    public static boolean isVideoExtension(String extension) {
        return "MP4".equalsIgnoreCase(extension) ||
                "3GP".equalsIgnoreCase(extension) ||
                "WMV".equalsIgnoreCase(extension);
    }

    /**
     * Gate shared with isMentionAlert and isVipAlertMatched. Only NOTI_ALARM messages qualify, and
     * nothing passes when notifications are off (policy 2) or a presence meeting suppresses them.
     * In mention-only mode (policy 1) the message must also be flagged isAlarmMessageExcept. Only
     * after all of that is the keyword preference itself read.
     */
    public static boolean isKeywordAlertEnabled(ChatNotiManager.NotiType notiType, boolean isAlarmMessageExcept) {
        if (notiType != ChatNotiManager.NotiType.NOTI_ALARM) {
            return false;
        }
        if (isTurnNotiOff() || isPresenceMeetingAlarm()) {
            return false;
        }
        if (isTurnNotiMentionOnly() && !isAlarmMessageExcept) {
            return false;
        }
        return (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
    }

    public static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }

    public static boolean isMentionMatched(final String message_body, final String mentionedMsg) {
        // PREF_SETTING_MENTION_ALERT_ON check
        boolean prefMention = (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
        return prefMention && message_body != null && mentionedMsg != null && !mentionedMsg.isEmpty() && message_body.contains(mentionedMsg);
    }

    /**
     * Applies the same gate as isKeywordAlertEnabled, then checks the mention preference and
     * defers to isMentionMatched, which reads that preference again.
     */
    public static boolean isMentionAlert(ChatNotiManager.NotiType notiType, boolean isAlarmMessageExcept, String message_body, String mentionedMsg) {
        if (notiType != ChatNotiManager.NotiType.NOTI_ALARM) {
            return false;
        }
        if (isTurnNotiOff() || isPresenceMeetingAlarm()) {
            return false;
        }
        if (isTurnNotiMentionOnly() && !isAlarmMessageExcept) {
            return false;
        }
        return (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON) && isMentionMatched(message_body, mentionedMsg);
    }

    /**
     * The turn-notification policy is an int: 0 all messages, 1 mention only, 2 off. The three
     * predicates below each test one value, so at most one of them is true at a time.
     */
    public static boolean isTurnNotiOff() {
        return (int) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_TURN_NOTI) == 2;
    }

    public static boolean isTurnNotiMentionOnly() {
        return (int) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_TURN_NOTI) == 1;
    }

    public static boolean isTurnNotiAll() {
        return (int) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_TURN_NOTI) == 0;
    }

    /**
     * Once the common NOTI_ALARM, off, presence-meeting and mention-only gates pass, VIP alerts
     * still apply only to SECURE and GROUPCHAT room types; any other chat type returns false even
     * for a VIP sender.
     */
    public static boolean isVipAlertMatched(ChatNotiManager.NotiType notiType, boolean isAlarmMessage, String senderUserId, int chatType) {
        if (notiType != ChatNotiManager.NotiType.NOTI_ALARM) {
            return false;
        }
        if (isTurnNotiOff() || isPresenceMeetingAlarm()) {
            return false;
        }
        if (isTurnNotiMentionOnly() && !isAlarmMessage) {
            return false;
        }
        if (chatType == ChatroomType.SECURE.getCode() || chatType == ChatroomType.GROUPCHAT.getCode()) {
            boolean vipAlert = (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
            return vipAlert && isVipSender(senderUserId);
        }
        return false;
    }

    /**
     * The VIP list is a JSON array string of user IDs taken from the notification module. A
     * missing module leaves the string empty, which JSONArray rejects, so the catch returns false,
     * as it does for any other parse error. Each entry is lower-cased and then compared ignoring
     * case, so case never affects the result.
     */
    public static boolean isVipSender(String userId) {
        NotificationSettingsApi component = ModuleManager.getInstance().getNotificationModule();
        String jsonArray = "";
        if (component != null) {
            jsonArray = component.getVipList();
        }
        if (null != jsonArray) {
            try {
                JSONArray jSONArray = new JSONArray(jsonArray);
                for (int i = 0; i < jSONArray.length(); i++) {
                    if (userId.equalsIgnoreCase(jSONArray.getString(i).toLowerCase())) return true;
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) Logger2.logException(e, TAG);
            }
        }
        return false;
    }

    /**
     * Normalizes the body and swaps in display text for RTF, NCUSTOM and media messages. For a
     * message that splits into three or more parts it keeps parts 0 and 2, then strips bold and
     * color tags. The result is matched case-insensitively against each keyword in the module's
     * JSON array: the first substring hit returns true, and a parse error returns false. With the
     * keyword preference off, none of this work is done.
     */
    public static boolean isKeywordMessage(final String message_body, MessageType messageType) {

        boolean prefKeyword = (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);

        JSONArray keywordArray = null;
        if (prefKeyword) {
            String body = StringUtils.normalize(message_body);
            // Media bodies are first reduced to their text part with getMediaText and normalized
            // again before resolveMessageBody sees them.
            String sendMsg = resolveMessageBody(messageType, messageType == MessageType.MEDIA ? StringUtils.normalize(ChatTextUtil.getMediaText(body)) : body);
            String[] procData = ChatTextUtil.splitTransMessages(sendMsg);
            sendMsg = ChatTextUtil.removeBoldAndColorTags(procData != null && procData.length >= 3 ? procData[0] + " " + procData[2] : sendMsg);

            String jsonString = ModuleManager.getInstance().getNotificationModule().getKeywordString();
            if (jsonString != null) {
                try {
                    keywordArray = new JSONArray(jsonString);

                    for(int i = 0;i < keywordArray.length(); i++){
                        if (sendMsg.toLowerCase().contains(keywordArray.getString(i).toLowerCase())) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Alert method values 1 and 2 both count as an active sound or vibrate mode; every other value
     * means neither.
     */
    public static boolean isVibrateOrSoundMode() {
        int alertMethod = ChatNotiManager.getAlertMethod();
        return alertMethod == 2 || alertMethod == 1;
    }

    public static boolean anyFlagTrue(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        return flag2 || flag1 || flag4 || flag3;
    }

    /**
     * True if any of three triggers fires: an enabled keyword alert with a matching body, a
     * mention alert where mentionBody contains mentionUserId as decimal text (e.g. 1234 is
     * searched as "1234"), or a VIP sender in a SECURE or GROUPCHAT room. Evaluation
     * short-circuits left to right, and the keyword list is parsed only when the keyword gate
     * passes.
     */
    public static boolean shouldNotifyForMessage(ChatNotiManager.NotiType notiType, boolean isAlarmMessageExcept, long mentionUserId, String senderUserId, String message_body, MessageType messageType, String mentionBody, int chatType) {
        return (isKeywordAlertEnabled(notiType, isAlarmMessageExcept) && isKeywordMessage(message_body, messageType))
                || isMentionAlert(notiType, isAlarmMessageExcept, mentionBody, String.valueOf(mentionUserId))
                || isVipAlertMatched(notiType, isAlarmMessageExcept, senderUserId, chatType);
    }

    /**
     * Unlike shouldNotifyForMessage, this takes match results that were already computed: a VIP or
     * mention flag forces the alert outright, while a keyword match still needs the keyword gate
     * to pass.
     */
    public static boolean shouldForceNotify(ChatNotiManager.NotiType notiType, boolean isAlarmMessageExcept, boolean isKeywordMsg, boolean isMentionMsg, boolean isVipMsg) {
        return isVipMsg
                || isMentionMsg
                || (isKeywordAlertEnabled(notiType, isAlarmMessageExcept) && isKeywordMsg);
    }

    /**
     * A chatroom with no stored properties counts as alert-enabled; otherwise the result of the
     * properties' isAlertOn(true) decides.
     */
    public static boolean isChatroomEnabled(ChannelChangedEvent properties) {
        if (properties != null ? properties.isAlertOn(true) : true) {
            return true;
        }
        return false;
    }

    public static Integer getPopupDisplaySetting() {
        return (Integer) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_POPUP_DISPLAY);
    }

    /**
     * Returns true only when three things hold: the video-recording preference is on, the
     * AudioManager method isRecordActive is found and reports true, and the keyguard is not in
     * restricted input mode. The method is looked up and invoked by reflection; if it does not
     * exist or the call fails, recording is treated as inactive.
     */
    public static boolean isVideoRecording() {
        KeyguardManager keyguardService;
        AudioManager audioService = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        boolean isVideoRecording = (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIDEO_RECORDING_ON);
        if (!isVideoRecording) {
            return false;
        }

        boolean isRecordActive = false;

        try {
            Method isRecordActiveMethod = AudioManager.class.getMethod("isRecordActive");
            isRecordActive = (boolean) isRecordActiveMethod.invoke(audioService);

            Logger2.logDebug("isAudioRecording - " + isRecordActive, TAG);

            boolean isInKeyguardRestrictedInputMode = false;
            keyguardService = (KeyguardManager) CommonApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            // inKeyguardRestrictedInputMode is true while the lock screen is shown, so recording
            // detected behind a locked screen does not count.
            isInKeyguardRestrictedInputMode = keyguardService.inKeyguardRestrictedInputMode();

            Logger2.logDebug("KeyguardManager.inKeyguardRestrictedInputMode() - " + isInKeyguardRestrictedInputMode, TAG);

            if(isRecordActive && !isInKeyguardRestrictedInputMode){
                return true;
            }
        }catch (NoSuchMethodException e){
            Logger2.logDebug("[NOTI]NoSuchMethodException - isRecordActive mehtod is not available", TAG);
        }catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e){
            // reflective call failed, treated as not recording
        }

        return false;
    }

    /**
     * quickAlertIcon is compared against the AlertDisplayMode enum values; isAlertAllowed handles
     * the value 0 separately, as always allowed.
     */
    public static boolean isAlwaysHideSetting(int quickAlertIcon) {
        return quickAlertIcon == UnreadCountHelper.AlertDisplayMode.ALWAYS_HIDE.getValue();
    }

    public static boolean isOnlyAlertOnSetting(int quickAlertIcon) {
        return quickAlertIcon == UnreadCountHelper.AlertDisplayMode.ONLY_ALERT_ON.getValue();
    }

    public static boolean isTurnNotiAllAndEnabled(boolean isAlarmMessageExcept) {
        return isTurnNotiAll() && isAlarmMessageExcept;
    }

    public static boolean isTurnNotiMentionAndEnabled(boolean isAlarmMessageExcept, boolean isMentionMsg) {
        return isTurnNotiMentionOnly() && isAlarmMessageExcept && isMentionMsg;
    }

    /**
     * && binds tighter than ||, so this reads as four alternatives: display mode 0; only-alert-on
     * mode with an alarm message; always-hide mode with policy 0 and an alarm message; or policy 1
     * with an alarm message that mentions the user, whatever the display mode.
     */
    public static boolean isAlertAllowed(boolean isAlarmMessageExcept, boolean isMentionMsg, int quickAlertIcon) {
        return quickAlertIcon == 0
                || isOnlyAlertOnSetting(quickAlertIcon) && isAlarmMessageExcept
                || isAlwaysHideSetting(quickAlertIcon) && isTurnNotiAllAndEnabled(isAlarmMessageExcept)
                || isTurnNotiMentionAndEnabled(isAlarmMessageExcept, isMentionMsg);
    }

    /**
     * Unlike the gates above, this ignores notiType. Presence-meeting suppression wins first;
     * policy 0 then needs an alarm message, and policy 1 also needs a mention. Policy 2 or any
     * other value returns false.
     */
    public static boolean shouldAlertByTurnNotiSetting(boolean isAlarmMessageExcept, boolean isMentionMsg) {
        if (isPresenceMeetingAlarm()) {
            return false;
        }
        if (isTurnNotiAll()) {
            if (isAlarmMessageExcept) {
                return true;
            }
        } else if (isTurnNotiMentionOnly() && isAlarmMessageExcept && isMentionMsg) {
            return true;
        }
        return false;
    }

    /**
     * Broadcast and CPAAS room types are handled alike: getProfileBitmap gives them the notice
     * icon, and createReplyAction gives them a reply action without text input.
     */
    public static boolean isBroadcastChatType(int chatType) {
        return chatType == ChatroomType.BROADCAST.getCode()
                || chatType == ChatroomType.BROADCAST_SINGLE.getCode()
                || chatType == ChatroomType.BROADCAST_SINGLE_R.getCode()
                || chatType == ChatroomType.CPAAS_SINGLE.getCode()
                || chatType == ChatroomType.CPAAS_GROUP.getCode();
    }

    /**
     * Any active call (regular, in-app or video chat) or a usable interruption filter counts as
     * blocked, and isVibrateEnabledNow then reports no vibration.
     */
    public static boolean isNotificationBlocked() {
        return !MigratoryUtils.isNotInCall()
                || DeviceUtils.isOnCall(CommonApplication.getAppContext())
                || MigratoryUtils.hasActiveVchatCalls()
                || NotificationInterruptController.getInstance().canUseInterruptionFilter();
    }

    /**
     * Locked means the lock feature is on, the AppConfig.isEnabled flag is off, and the current
     * time lies outside the grace window [leaveTime, leaveTime + lockInterval). E.g. with leave
     * 1000 and interval 300, current 1200 is unlocked while 1300 or 900 is locked.
     */
    public static boolean isLockedState(ILifeCycleModule lifeCycleModule) {
        return lifeCycleModule.getLockEnable() &&
                (lifeCycleModule.getCurrentTime() < lifeCycleModule.getLeaveTime() ||
                        lifeCycleModule.getCurrentTime() >= lifeCycleModule.getLeaveTime() + lifeCycleModule.getLockInterval())
                && !AppConfig.isEnabled;
    }

    /**
     * Chooses the sound source for an alert. With soundEnabled, a ringtone is chosen only for a
     * message that is not mute or silent while the app is in the foreground and visible; otherwise
     * the EmptyMediaItem placeholder is returned. Without soundEnabled, a ringtone is always
     * chosen, with the foreground flag passed as false. The keyword flag passed on is true only if
     * the keyword gate passes and the message matched.
     */
    public static NotificationSound buildNotificationConfig(
            ChatNotiManager.NotiType notiType,
            boolean soundEnabled, boolean isForegroundAndVisible,
            boolean isAlarmMessageExcept, int quickAlertIcon,
            boolean isKeywordMessage, boolean sound, boolean vibrate,
            boolean silent) {

        boolean isKeywordMatched = isKeywordAlertEnabled(notiType, isAlarmMessageExcept) && isKeywordMessage;

        AlertRingtoneFactory ringtoneFactory = new AlertRingtoneFactory();
        NotificationSound notificationSound = new EmptyMediaItem();
        if (soundEnabled) {
            if (notiType != ChatNotiManager.NotiType.NOTI_MUTE && !silent && isForegroundAndVisible) {
                notificationSound = ringtoneFactory.chooseRingtoneSource(vibrate, sound, isKeywordMatched, true, quickAlertIcon);
            }
        } else {
            notificationSound = ringtoneFactory.chooseRingtoneSource(vibrate, sound, isKeywordMatched, false, quickAlertIcon);
        }

        return notificationSound;
    }

    /**
     * Needs alert method 1 or 2 and nothing blocking. With the vibrate-only preference it is true
     * only in ringer mode VIBRATE; otherwise NORMAL and VIBRATE both qualify and SILENT does not.
     */
    public static boolean isVibrateEnabledNow() {
        boolean isAlertModeOn = isVibrateOrSoundMode();
        boolean enabled = false;
        if (isAlertModeOn && !isNotificationBlocked()) {
            AudioManager audioManager = (AudioManager) CommonApplication.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (isVibrateOnlyPref()) {
                return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
            }
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                enabled = true;
            }
        }
        return enabled;
    }

    public static boolean isVibrateOnlyPref() {
        return (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
    }
    /**
     * Counts above 1 use the plural format string with the count; 1, 0 and negatives all fall
     * through to the singular string formatted with a literal 1. E.g. 5 gives the plural text with
     * 5, and 0 gives the one-message text.
     */
    public static String formatNewMessageCount(int unreadCount) {
        if (unreadCount > 1) {
            return String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.noti_more_than_one_new_messages), unreadCount);
        } else {
            return String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.noti_one_new_messages), 1);
        }
    }

    /**
     * Recording is checked only for NOTI_ALARM messages; other types never query the audio
     * service.
     */
    public static boolean isAlarmWithRecording(ChatNotiManager.NotiType notiType) {
        return notiType == ChatNotiManager.NotiType.NOTI_ALARM ? isVideoRecording() : false;
    }

    /**
     * Rewrites the whole stored list: existing entries are copied into a fresh array, the ID is
     * appended as a string, and the JSON text is saved back. No duplicate check is made, so adding
     * the same ID twice stores it twice.
     */
    public static void addToSilentList(long id){
        int i = 0;
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> list = getSilentList();

        while (i < list.size()) {
            jsonArray.put(list.get(i));
            i++;
        }
        jsonArray.put(String.valueOf(id));
        MessagingModule.getInstance().put(PreferenceKey3.DISASTER_MSG_SILENT_LIST, jsonArray.toString());

    }

    /**
     * Reads the stored JSON string and returns its entries, with optString turning non-string
     * entries into text. A missing value gives an empty list; a malformed one fails in the
     * JSONArray constructor, so the list also comes back empty.
     */
    public static ArrayList<String> getSilentList(){

        String disasterSilentList = (String) MessagingModule.getInstance().get(PreferenceKey3.DISASTER_MSG_SILENT_LIST);

        ArrayList<String> silentList = new ArrayList<>();

        if (disasterSilentList != null) {
            try {
                JSONArray jArray = new JSONArray(disasterSilentList);

                for (int i = 0; i < jArray.length(); ++i) {
                    silentList.add(jArray.optString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return silentList;
    }

    /**
     * SECURE rooms may notify in NORMAL or SECURE_JOINED status, every other room type only in
     * NORMAL; a null status matches neither and so disallows.
     */
    public static boolean isChatroomNotificationAllowed(int chatType, ChatroomStatus chatRoomStatus) {
        if (chatType == ChatroomType.SECURE.getCode()) {
            return (chatRoomStatus == ChatroomStatus.NORMAL
                    || chatRoomStatus == ChatroomStatus.SECURE_JOINED);
        } else {
            return chatRoomStatus == ChatroomStatus.NORMAL;
        }
    }

    public static boolean isMessageNotificationOn() {
        return (boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON);
    }

    /**
     * A non-empty NotiInfo sender wins. Otherwise the passed label is kept, and an empty label
     * falls back to the app name.
     */
    public static String resolveNotificationTitle(String profileLabel, ChatNotiManager.NotiInfo notetocellInfo) {
        if (TextUtils.isEmpty(notetocellInfo.sender)) {
            if (TextUtils.isEmpty(profileLabel)) {
                profileLabel = CommonApplication.getAppContext().getResources().getString(R.string.app_name);
            }
        } else {
            profileLabel = notetocellInfo.sender;
        }

        return profileLabel;
    }

    /**
     * NCUSTOM messages take the raw body and every other type takes the prepared message text.
     */
    public static String selectMessageText(String body, MessageType messageType, String message) {
        return messageType == MessageType.NCUSTOM ? body : message;
    }

    /**
     * RTF bodies are replaced by a fixed document-content string and NCUSTOM bodies by their
     * display text; other types pass through unchanged. UPDATED_RTF is not matched here, while
     * buildPreviewText matches it.
     */
    public static String resolveMessageBody(MessageType messageType, String body) {
        if (messageType == MessageType.RTF) {
            body = CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.excel_document_content_view);
        } else if (messageType == MessageType.NCUSTOM) {
            body = ChatTextUtil.getDisplayMessage(body);
        }
        return body;
    }

    /**
     * The media type must agree with the extension to get a labelled placeholder. E.g. type
     * "IMAGE" with "png" gives the image label in parentheses, but "IMAGE" with "mp4" falls
     * through to the literal default "Image" without parentheses. CONTACT needs no extension
     * check.
     */
    public static String getMediaPlaceholder(String extension, String mediaType) {
        String mediaString = "Image";
        Resources resources = CommonApplication.getAppContext().getResources();
        if (resources != null) {
            if ("IMAGE".equalsIgnoreCase(mediaType) && ChatNotificationHelper.isImageExtension(extension)) {
                mediaString = "(" + resources.getString(com.lansabex.squaremessenger.R.string.wear_image) + ")";
            } else if ("VIDEO".equalsIgnoreCase(mediaType) && ChatNotificationHelper.isVideoExtension(extension)) {
                mediaString = "(" + resources.getString(com.lansabex.squaremessenger.R.string.wear_video) + ")";
            } else if ("AUDIO".equalsIgnoreCase(mediaType) && ChatNotificationHelper.isAudioExtension(extension)) {
                mediaString = "(" + resources.getString(com.lansabex.squaremessenger.R.string.wear_voice_message) + ")";
            } else if ("FILE".equalsIgnoreCase(mediaType) && AttachmentUtils.getFileType(extension) != AttachmentUtils.FileType.UNKNOWN) {
                mediaString = "(" + resources.getString(com.lansabex.squaremessenger.R.string.wear_file) + ")";
            } else if ("CONTACT".equalsIgnoreCase(mediaType)) {
                mediaString = "(" + resources.getString(com.lansabex.docviewer.R.string.media_contact) + ")";
            }
        }
        return mediaString;
    }


    /**
     * Diagnostic only: the cursor is neither moved nor closed.
     */
    public static void logCursorCount(Cursor cursor) {
        if (cursor != null)
            Logger2.logError("<NOTI> QPUS cursor getCount :" + cursor.getCount(), TAG);
        else
            Logger2.logError("<NOTI> QPUS cursor null", TAG);
    }

    /**
     * True when the message is not an alarm message or its type is NOTI_SILENT; an alarm message
     * of any other type returns false.
     */
    public static boolean isSilentOrNotAlarm(ChatNotiManager.NotiType notification_type, boolean mIsAlarmMessage) {

        if(!mIsAlarmMessage || notification_type == ChatNotiManager.NotiType.NOTI_SILENT) {
            return true;
        }

        return false;
    }

    /**
     * Name display policy: 0 gives the local name, 1 the global name, 2 "local / global", and any
     * other value an empty string. An empty result, or a bare " / " when both names are empty in
     * mode 2, falls back to the app name.
     */
    public static String getUserDisplayName(long userId) {
        ContactService userModule = ModuleManager.getInstance().getBuddyModule();
        Integer nameDisplay = (Integer) PolicyManager.getInstance().get(PolicyKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        String userName = userModule.getUserName(CommonApplication.getAppContext().getContentResolver(), userId);
        String userGlobalName = userModule.getUserGlobalName(CommonApplication.getAppContext().getContentResolver(), userId);
        if (nameDisplay.intValue() != 0) {
            if (nameDisplay.intValue() == 1) {
                userName = userGlobalName;
            } else if (nameDisplay.intValue() == 2) {
                userName = userName + " / " + userGlobalName;
            } else {
                userName = "";
            }
        }
        return TextUtils.isEmpty(userName) || " / ".equalsIgnoreCase(userName)
                ? CommonApplication.getAppContext().getString(R.string.app_name) : userName;
    }

    /**
     * Downloads only when the show-picture policy is on, no cached size-160 file exists for the
     * user, and the URL is non-empty; the response goes into that file through the authenticated
     * request from createDownloadRequest. call() is invoked directly here, and any exception is
     * only logged.
     */
    public static void downloadProfileImage(long userId, String profileUrl) {
        if ((boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_SHOW_PICTURE)) {
            File file = ProfileImageLoader.getProfileImageFile(Long.toString(userId), 160);
            if (!file.exists() && !TextUtils.isEmpty(profileUrl)) {
                AbstractHttpTask<Void, FileDownloadRequestEntry, FileDownloadResponseEntry> task = new FileDownloadTask(createDownloadRequest(file, profileUrl));
                try {
                    task.call();
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        }
    }

    /**
     * Starts from the default avatar. It swaps in the cached circular profile bitmap when the
     * show-picture policy allows and one exists. It then overrides the result with fixed icons for
     * SECURE rooms and broadcast-type rooms, whatever picture was found.
     */
    public static Bitmap getProfileBitmap(int chatType, long senderUserId) {
        Bitmap profileBitmap = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.ic_profile_default_48);
        if ((boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_SHOW_PICTURE)) {
            profileBitmap = ProfileImageLoader.getCircleProfileBitmap(CommonApplication.getAppContext(), String.valueOf(senderUserId));
            if (profileBitmap == null) {
                profileBitmap = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.ic_profile_default_48);
            }
        }

        if (chatType == ChatroomType.SECURE.getCode()) {
            profileBitmap = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.list_secret_icon_mtrl);
        } else if (ChatNotificationHelper.isBroadcastChatType(chatType)) {
            profileBitmap = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_profile_notice_48);
        }

        return profileBitmap;
    }

    /**
     * Writes one info line to the default file log, e.g. "[A]T:NOTI_ALARM&E:true&A:false"; any
     * failure is caught, so logging never interrupts the caller.
     */
    public static void logNotificationEvent(ChatNotiManager.NotiType notification_type, boolean isKeywordAlertEnabled, boolean isAdvancedNoti) {
        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            logger.writeInfo("NOTI", "[A]T:" + notification_type + "&E:" + isKeywordAlertEnabled + "&A:" + isAdvancedNoti);
        } catch (Exception e) {
            Logger2.logError("NOTI Exception", TAG);
        }
    }

    /**
     * Packs the notification details into a Bundle under fixed keys that readers must use
     * verbatim. hashFlag is stored as chatRoomId and userFlag as senderId. enableKeyword is
     * recomputed from the keyword gate, and isdummyNoti is true whenever nFlag is anything other
     * than -1.
     */
    public static Bundle buildNotificationBundle(ChatNotiManager.NotiType notification_type, String messagestring, long nFlag, boolean mIsInviteMessage, boolean mIsAlarmMessage, long hashFlag, long userFlag, long messageId, String senderUserName, String message, boolean isKeywordMsg, int msgContentType, long receivedTime, String chatRoomName, boolean isAdvancedNoti) {
        boolean isdummyNoti = false;
        Bundle bundle = new Bundle();
        {
            bundle.putLong("senderId", userFlag);
            bundle.putString("chatroomTitle", chatRoomName);
            bundle.putString("senderName", senderUserName);
            bundle.putString("lastMsg", message);
            bundle.putInt("msgContentType", msgContentType);
            bundle.putLong("receivedTime", receivedTime);
            bundle.putLong("chatRoomId", hashFlag);
            bundle.putLong("messageId", messageId);
            bundle.putBoolean("enableKeyword", ChatNotificationHelper.isKeywordAlertEnabled(notification_type, mIsAlarmMessage));


            bundle.putBoolean("isKeywordMsg", isKeywordMsg);
            bundle.putBoolean("isAdvancedNoti", isAdvancedNoti);
            bundle.putBoolean("isInviteMessage", mIsInviteMessage);
            bundle.putString("messageString", messagestring);

            if (nFlag != -1L) {
                isdummyNoti = true;
            } else {
                isdummyNoti = false;
            }

            bundle.putBoolean("isdummyNoti", isdummyNoti);
        }
        return bundle;
    }

    /**
     * Posts an important-message alert as a child notification plus a silent group summary in the
     * important group. A group notification opens the channel view jumping to the parent message;
     * otherwise the chatroom view opens. Both notifications share one PendingIntent with request
     * code 0 and FLAG_UPDATE_CURRENT, so a later post whose intent has the same URI updates the
     * extras of the earlier one.
     */
    public static void postChatNotification(long notificationId, long parentMessageId, long sentTime, String title, String content, long senderUserId, long serverChatRoomId, long chatRoomId, int chatType, Bitmap bitmap, boolean shouldVibrate, long[] interruptionFilterVibrationList, Uri ringtoneSound, boolean isGroupNotification) {
        Intent intent = null;
        if (isGroupNotification) {
            intent  = buildImportantChatIntent(chatRoomId, serverChatRoomId, chatType, senderUserId, title, notificationId, parentMessageId);
        } else {
            intent  = buildImportantIntent(chatRoomId, serverChatRoomId, chatType, senderUserId, title, notificationId, isGroupNotification);
        }

        final PendingIntent PI = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = buildAlarmNotification(sentTime, title, content, chatType, bitmap, shouldVibrate, interruptionFilterVibrationList, ringtoneSound, PI);
        Notification summaryNotification = buildSummaryNotification(sentTime, title, content, chatType, bitmap, PI);
        // For devices matched by DeviceUtil, edge lighting is turned off on the summary; the child
        // notification is left as built.
        if (DeviceUtil.isSamsungDevice()) {
            NotificationHelper.getInstance().disableEdgeLighting(summaryNotification, CommonApplication.getAppContext());
        }
        // Derives a non-negative int ID from the decimal text of notificationId.
        // Math.abs(Integer.MIN_VALUE) stays negative, so that one hash is mapped to
        // Integer.MAX_VALUE instead. E.g. notificationId 42 hashes "42" to 52*31+50 = 1662.
        final int chatRoomNotiId = (String.valueOf(notificationId).hashCode() == Integer.MIN_VALUE) ? Integer.MAX_VALUE : Math.abs(String.valueOf(notificationId).hashCode());
        String desc = "<NOTI> QPUS postnotification notify(" + notificationId + "::" + chatRoomNotiId + ")";
        Logger2.logError(desc, TAG);
        NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(
                chatRoomNotiId,
                notification);

        // The summary uses a fixed ID, so each new important message replaces the previous summary
        // instead of adding another.
        Logger2.logError("<NOTI> QPUS summaryNotification notify(919450816)", TAG);
        NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(919450816, summaryNotification);

    }

    /**
     * Fills a NotiInfo for display. A non-positive sentTime becomes the current time. For
     * isTeamsNoti the given teamsMessage is shown; otherwise the real text is replaced by the
     * new-message count text when the show-message policy is off or the lock is enabled. The
     * sender becomes the app name when the show-name policy is off or the name is empty.
     */
    public static ChatNotiManager.NotiInfo buildNotificationData(int unreadCount, long sentTime, String messageText, long msgId, String senderName, boolean isTeamsNoti, String teamsMessage) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        String newMessageText = ChatNotificationHelper.formatNewMessageCount(unreadCount);
        String appName = CommonApplication.getAppContext().getString(R.string.app_name);
        ChatNotiManager.NotiInfo notetocellInfo = new ChatNotiManager.NotiInfo();

        notetocellInfo.sentTime = sentTime;

        if (notetocellInfo.sentTime <= 0) {
            notetocellInfo.sentTime = System.currentTimeMillis();
        }

        if (isTeamsNoti) {
            messageText = teamsMessage;
        } else {
            boolean flag_show_msg = (boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_SHOW_MESSAGE);
            if (!flag_show_msg || lifeCycleModule.getLockEnable()) {
                messageText = newMessageText;
            }
        }

        if (!(boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_SHOW_NAME)) {
            senderName = appName;
        }

        notetocellInfo.sender = senderName;
        if (TextUtils.isEmpty(notetocellInfo.sender)) {
            notetocellInfo.sender = CommonApplication.getAppContext().getResources().getString(R.string.app_name);
        }

        notetocellInfo.message = messageText;
        notetocellInfo.msgId = msgId;
        return notetocellInfo;
    }

    /**
     * Posts the silent summary for the "SQUARE_GROUP_KEY" group at the fixed ID that
     * clearChatNotification cancels once the group is empty. It shows the latest NotiInfo message,
     * and the unread count appears as the number, the content info and the formatted sub text.
     */
    public static void postGroupSummary(int unreadCount, int chatType, long sentTime, long notificationId, String item, long displayTime, long hashId, String ellipsizedName, ChatNotiManager.NotiInfo item2, Bitmap bitmap, NotificationCompat.WearableExtender wearableExtender, Intent intent) {
        PendingIntent PI = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        String details_noti_important_text = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.notification_group_unread_count_sub_text);
        details_noti_important_text = String.format(details_noti_important_text, unreadCount);

        // Created on the NOTI_SILENT path with no sound or vibration pattern.
        NotificationCompat.Builder builder = NotificationChannelHelper.createMessageNotification2(CommonApplication.getAppContext(), ChatNotiManager.NotiType.NOTI_SILENT.getValue(), false, false, chatType, null, null);
        builder.setContentTitle(ellipsizedName)
                .setContentText(item2.message)
                .setSubText(details_noti_important_text)
                .setContentIntent(PI)
                .setAutoCancel(true)
                .setWhen(displayTime)
                .setNumber(unreadCount)
                .setContentInfo(String.valueOf(unreadCount))
                .setLargeIcon(bitmap)
                .setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
                .setGroup("SQUARE_GROUP_KEY")
                .setGroupSummary(true)
                .extend(wearableExtender);

        Notification n = builder.build();
        if (DeviceUtil.isSamsungDevice()) {
            NotificationHelper.getInstance().disableEdgeLighting(n, CommonApplication.getAppContext());
        }
        NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(919450815, n);
    }
    /**
     * Deep link to the chats screen on the portalHost scheme, e.g. "<portalHost>://chats". Request
     * code 0 with no update flag means an existing matching PendingIntent is returned as it is.
     */
    public static PendingIntent createChatsPendingIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.portalHost + "://"+ "chats"));
        return PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(0));
    }

    /**
     * Same construction as createChatsPendingIntent, but targeting the moveToMyProfile path.
     */
    public static PendingIntent createProfileIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.portalHost + "://"+ "moveToMyProfile"));
        return PendingIntent.getActivity(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(0));
    }

    /**
     * Returns true only if the newest message from others in room rid is a SYSTEM message whose
     * JSON array holds an ENTER entry for userId that also carries msgBeforeInviteCode. A
     * non-positive rid, an empty cursor, a non-system message or a JSON error gives false, and the
     * cursor is closed on every path once it is opened.
     */
    public static boolean isEnterMessageForUser(long rid, long userId) {

        Cursor c = null;
        ContentResolver resolver = null;
        if(rid > 0) {
            resolver = CommonApplication.getAppContext().getContentResolver();
            c = ChatMessageQueries.getChatroomMessagesFromOthers(resolver, rid);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String content = c.getString(c.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                MessageType messageType =  MessageType.fromCode(c.getInt(c.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));

                if(messageType == MessageType.SYSTEM) {
                    JSONArray systemMessageContents;

                    JSONObject s_message = null;
                    String type = "";
                    String user_id = "";
                    boolean existHideNotification = false;

                    try {
                        systemMessageContents = new JSONArray(content);
                        final int systemMessageCount = systemMessageContents.length();
                        for (int i = 0; i < systemMessageCount; i++) {
                            s_message = systemMessageContents.getJSONObject(i);
                            // getString throws when type or userId is missing, which ends the scan
                            // in the catch and returns false even if a later entry would have
                            // matched.
                            type = s_message.getString("type");
                            user_id = s_message.getString("userId");
                            existHideNotification = Boolean.FALSE;
                            existHideNotification = s_message.has("msgBeforeInviteCode");

                            if (type.equalsIgnoreCase("ENTER")
                                    && user_id.equalsIgnoreCase(String.valueOf(userId))
                                    && existHideNotification) {
                                c.close();
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Media items report their media content instead of their text content.
     */
    public static String getImportantMsgText(ImportantMsgItem importantMsgItem) {
        String sendMsg = importantMsgItem.getTextContent();
        if (importantMsgItem.getMsgType() == MessageType.MEDIA) {
            sendMsg = importantMsgItem.getMediaContent();
        }

        return sendMsg;
    }

    /**
     * Maps a chat media type to a label in parentheses; a null or unlisted type gives the literal
     * "Unknown".
     */
    public static String getMediaPlaceholderText(ChatMessageType mediaType) {
        String placeHolder = "Unknown";
        Resources resources = CommonApplication.getAppContext().getResources();
        if (resources != null) {
            if (mediaType == ChatMessageType.IMAGE) {
                placeHolder = formatMediaLabel(resources, com.lansabex.squaremessenger.R.string.wear_image);
            } else if (mediaType == ChatMessageType.VIDEO) {
                placeHolder = formatMediaLabel(resources, com.lansabex.squaremessenger.R.string.wear_video);
            } else if (mediaType == ChatMessageType.AUDIO) {
                placeHolder = formatMediaLabel(resources, com.lansabex.squaremessenger.R.string.wear_voice_message);
            } else if (mediaType == ChatMessageType.FILE) {
                placeHolder = formatMediaLabel(resources, com.lansabex.squaremessenger.R.string.wear_file);
            } else if (mediaType == ChatMessageType.CONTACT) {
                placeHolder = formatMediaLabel(resources, com.lansabex.docviewer.R.string.media_contact);
            } else if (mediaType == ChatMessageType.STICON) {
                placeHolder = formatMediaLabel(resources, com.lansabex.docviewer.R.string.media_emoticon);
            }
        }
        return placeHolder;
    }

    public static String formatMediaLabel(Resources resources, int resourceId) {
        return "(" + resources.getString(resourceId) + ")";
    }

    /**
     * Builds the one-line preview. SECURE rooms always show a fixed secure string, and recalled
     * messages a recall string. Otherwise the body passes through type-specific steps in order:
     * media placeholder, company announcement, RTF, NCUSTOM, APP cache, adaptive card. Finally
     * split parts 0 and 2 are joined, bold and color tags are stripped, and an empty result
     * becomes "...".
     */
    public static String buildPreviewText(MessageType type, String rawBody, int chatType, RecallState recallStatus, int contentType, long messageId, String storedMessage) {
        String body = StringUtils.normalize(rawBody);

        if (chatType == ChatroomType.SECURE.getCode()) {
            body = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.chat_status_message_secure_normal);
        } else if (recallStatus == RecallState.RECALL_SUCCESS) {
            body = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.message_is_recalled);
        } else {
            if (type == MessageType.MEDIA) {
                ChatMessageType mediaType = MediaMessageHelper.getMediaType(body);
                // A known media type gets a placeholder only if its media text is non-empty;
                // otherwise, and for every other media type, the media text itself is shown.
                if (mediaType != null && !TextUtils.isEmpty(ChatTextUtil.getMediaText(body))) {
                    switch (mediaType) {
                        case IMAGE:
                        case VIDEO:
                        case FILE:
                        case AUDIO:
                        case CONTACT:
                        case STICON:
                            body = getMediaPlaceholderText(mediaType);
                            break;
                        default:
                            body = ChatTextUtil.getMediaText(body);
                            break;
                    }
                } else {
                    body = ChatTextUtil.getMediaText(body);
                }
            }

            if (type == MessageType.CUSTOM) {
                CustomMsgEntry.CustomMsgType msgType = CustomMsgEntry.CustomMsgType.get(contentType);
                switch (msgType) {
                    case COMPANY_ANNOUNCEMENT:
                        body = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.chat_company_announcement);
                        break;
                    default:
                        break;
                }
            }

            if (type == MessageType.RTF || type == MessageType.UPDATED_RTF) {
                body = CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.excel_document_content_view);
            } else if (type == MessageType.NCUSTOM) {
                body = ChatTextUtil.getDisplayMessage(body);
            }

            if (type == MessageType.APP || type == MessageType.UPDATED_APP) {
                // APP messages show the cached text when present and otherwise an app-message
                // label in parentheses; the raw body, not the normalized one, is passed to the
                // cache lookup.
                AppMessageData data = MsgCacheUtil.getCachedData(false, String.valueOf(messageId), 0L, rawBody);
                body = (data != null && !TextUtils.isEmpty(data.getText())) ? data.getText() :
                        "(" + CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.app_message_type) + ")";
            }

            if (type == MessageType.ADAPTIVE_CARD || type == MessageType.UPDATED_ADAPTIVE_CARD) {
                // Adaptive cards ignore the body and put storedMessage into the preview format
                // string.
                body = String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.app_preview_message), storedMessage);
            }
        }

        // remove tag
        String[] procData = ChatTextUtil.splitTransMessages(body);
        // When the split gives three or more parts, parts 0 and 2 are kept, joined by a space, and
        // part 1 is dropped.
        if (procData != null && procData.length >= 3) {
            body = procData[0] + " " + procData[2];
        }

        body = ChatTextUtil.removeBoldAndColorTags(body);
        if (TextUtils.isEmpty(body)) {
            body = "...";
        }

        return body;
    }

    /**
     * Builds a VIEW intent for
     * "<portalHost>://chatroom?&chatRoomId=..&serverChatRoomId=..&chatType=..&senderId=..", adding
     * a URL-encoded senderName only when it is non-empty. NEW_TASK lets it start outside an
     * activity, and CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity
     * instead of stacking a new one.
     */
    public static Intent buildChatroomIntent(long chatRoomId, long serverChatRoomId, int chatType, long senderId, String senderName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skip_splash", true);
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig.portalHost + "://"+"chatroom"+"?");
        builder.append("&chatRoomId=" + chatRoomId);
        builder.append("&serverChatRoomId=" + serverChatRoomId);
        builder.append("&chatType=" + chatType);
        builder.append("&senderId=" + senderId);
        if(!TextUtils.isEmpty(senderName)) {

            try {
                builder.append("&senderName=" + URLEncoder.encode(senderName, UTF8_NAME));

            } catch (UnsupportedEncodingException e) {
                Logger2.logException(e, TAG);
            }
        }
        intent.setData(Uri.parse(builder.toString()));
        return intent;
    }

    /**
     * Like buildChatroomIntent, but targets the channel path with notificationType=importantMsg
     * and a jump target: the parent message when parentMessageId is positive, otherwise the
     * message itself. E.g. parent 0 and message 77 gives jumpParentMessageId=77.
     */
    public static Intent buildImportantChatIntent(long chatRoomId, long serverChatRoomId, int chatType, long senderId, String senderUser, long messageId, long parentMessageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skip_splash", true);

        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig.portalHost + "://"+ "channel"+"?");

        builder.append("&chatRoomId=" + chatRoomId);
        builder.append("&serverChatRoomId=" + serverChatRoomId);

        if (0 < parentMessageId) {
            builder.append("&jumpParentMessageId=" + parentMessageId);
        } else {
            builder.append("&jumpParentMessageId=" + messageId);
        }

        builder.append("&chatType=" + chatType);
        builder.append("&senderId=" + senderId);
        builder.append("&notificationType=importantMsg");
        builder.append("&messageId=" + messageId);

        if(!TextUtils.isEmpty(senderUser)) {
            try {
                builder.append("&senderName=" + URLEncoder.encode(senderUser, UTF8_NAME));
            } catch (UnsupportedEncodingException e) {
                if(Logger2.isErrorEnabled()){
                    Logger2.logException(e, TAG);
                }
            }
        }

        intent.setData(Uri.parse(builder.toString()));
        return intent;
    }

    /**
     * For a group it opens the channel path and forces chatType to GROUPCHAT whatever was passed;
     * otherwise it opens the chatroom path with the given chatType. No jump parameter is added in
     * either case.
     */
    public static Intent buildImportantIntent(long chatRoomId, long serverChatRoomId, int chatType, long senderId, String senderUser, long messageId, boolean isGroup) {
        Intent intent = new Intent(Intent.ACTION_VIEW);


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skip_splash", true);
        StringBuilder builder = new StringBuilder();
        String type = "";

        if (isGroup) {
            type = "channel";
            builder.append(AppConfig.portalHost + "://" + type + "?");
            builder.append("&chatType=" + ChatroomType.GROUPCHAT.getCode());
        } else {
            type = "chatroom";
            builder.append(AppConfig.portalHost + "://" + type + "?");
            builder.append("&chatType=" + chatType);
        }

        builder.append("&chatRoomId=" + chatRoomId);
        builder.append("&serverChatRoomId=" + serverChatRoomId);
        builder.append("&senderId=" + senderId);
        builder.append("&notificationType=importantMsg");
        builder.append("&messageId=" + messageId);

        if(!TextUtils.isEmpty(senderUser)) {
            try {
                builder.append("&senderName=" + URLEncoder.encode(senderUser, UTF8_NAME));
            } catch (UnsupportedEncodingException e) {
                if(Logger2.isErrorEnabled()){
                    Logger2.logException(e, TAG);
                }
            }
        }

        intent.setData(Uri.parse(builder.toString()));
        return intent;
    }

    public static int getChatTypeOfRoom(long hashFlag) {
        ChatroomService4 mChatroomModule = ModuleManager.getInstance().getMessagingModule();
        return mChatroomModule.getChatTypeOfChatRoom(hashFlag).getCode();
    }

    /**
     * A fixed-title room uses the module's title. Otherwise display policy 1 gives the global
     * title; 2 gives "local / global" for one-to-one rooms and the local title for others; 0 gives
     * the local title; any other value gives an empty string. The literal text "null" counts as
     * empty, and an empty result or a bare " / " falls back to the app name.
     */
    public static String getChatroomTitle(long chatRoomId, int chatType) {
        ChatroomService4 mChatroomModule = ModuleManager.getInstance().getMessagingModule();
        Integer nameDisplay = (Integer) PolicyManager.getInstance().get(PolicyKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        String localTitle = ChatroomQueries.getLocalTitle(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
        String title = "";
        if (TextUtils.isEmpty(localTitle) || localTitle.equalsIgnoreCase("null")) {
            localTitle = "";
        }
        String globalTitle = ChatroomQueries.getGlobalTitle(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
        if (TextUtils.isEmpty(globalTitle) || globalTitle.equalsIgnoreCase("null")) {
            globalTitle = "";
        }
        ChannelChangedEvent properties = ChatroomQueries.getProperties(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
        if (properties != null && properties.isFixedTitle(false)) {
            title = mChatroomModule.getTitleOfChatRoom(chatRoomId);
        } else if (nameDisplay.intValue() != 0) {
            if (nameDisplay.intValue() == 1) {
                title = globalTitle;
            } else if (nameDisplay.intValue() == 2) {
                if (chatType == ChatroomType.ONETOONE.getCode()) {
                    title = localTitle + " / " + globalTitle;
                } else {
                    title = localTitle;
                }
            }
        } else {
            title = localTitle;
        }
        return TextUtils.isEmpty(title) || " / ".equalsIgnoreCase(title)
                ? CommonApplication.getAppContext().getString(R.string.app_name) : title;
    }

    /**
     * A non-empty nickname from the cursor's current row overrides the computed title; the cursor
     * must already sit on a chatroom row that has the nickname column.
     */
    public static String getChatroomTitleWithNickname(long chatRoomId, int chatType, Cursor cursor) {
        String title = getChatroomTitle(chatRoomId, chatType);
        String nickname = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
        return !TextUtils.isEmpty(nickname) ? nickname : title;
    }

    /**
     * Only reports and logs. Unlike handleQuickPanelEmptyCursor it does not close the cursor,
     * which stays with the caller.
     */
    public static boolean isEmptyChatroomCursor(Cursor cursor) {
        if ((cursor == null || cursor.getCount() == 0)) {
            Logger2.logWarning("[updateQuickPannel] fail to get information of chatroom", TAG);
            return true;
        }

        return false;
    }

    /**
     * Returns null, so the action is left out, when the lock is enabled or the show-message policy
     * is off. The broadcast's request code is the client room ID cast to int, so each room keeps
     * its own PendingIntent. Room notifications also need the room status to pass
     * isChatroomNotificationAllowed, or null is returned.
     */
    public static NotificationCompat.Action createMarkAsReadAction(long cCrId, int chatRoomType, boolean isChatroomNoti) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        boolean isAccessMessageInLockState = (boolean) PolicyManager.getInstance().get(PolicyKey.PRFF_SETTING_SHOW_MESSAGE);
        if (lifeCycleModule.getLockEnable() || !isAccessMessageInLockState) {
            return null;
        }

        Intent intent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
        intent.setAction("read_message_notification");
        intent.putExtra("read_message_client_chat_room_id", cCrId);
        intent.putExtra("read_message_chat_room_type", chatRoomType);
        intent.putExtra("read_message_is_chat_room_notification", isChatroomNoti);
        PendingIntent PI ;
        Logger2.logWarning("<NOTI> NAR clientChatRoomId : " + cCrId + ", chatType:"+chatRoomType + ", isChatroomNotification: " + isChatroomNoti, TAG);

        if (!isChatroomNoti) {
            PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), (int)cCrId, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.ic_reply, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.mark_as_read), PI)
                    .build();
        } else {
            if (isChatroomNotificationAllowed(chatRoomType, ModuleManager.getInstance().getMessagingModule().getChatroomStatus(CommonApplication.getAppContext().getContentResolver(), cCrId))) {
                PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), (int)cCrId, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

                return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.ic_reply, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.mark_as_read), PI).build();
            }
        }
        return null;
    }

    /**
     * Builds the reply broadcast for a room. For isTeamsType the reply targets the parent of
     * message longValue when one exists (a positive ID), else longValue itself. Past the lock
     * grace window the action is "lock" and broadcast room types get "br", both without
     * RemoteInput; every other case is "normal" with a RemoteInput under the key
     * "extra_gear_reply".
     */
    public static NotificationCompat.Action createReplyAction(long serverChatRoomId, long hashId, int chatType, boolean isTeamsType, long longValue) {
        Intent intent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
        intent.setAction("reply_message_notification");
        intent.setPackage(TeamsApplication.getAppContext().getPackageName());

        intent.putExtra("chat_room_id", hashId);
        intent.putExtra("server_room_id", serverChatRoomId);
        intent.putExtra("chat_type", chatType);
        if(isTeamsType){
            long parentMessageId = ModuleRegistry.getInstance().getContentModule().getParentMessageId(longValue);
            boolean isNeedToUpdateParentMessageId = parentMessageId > 0;
            if(isNeedToUpdateParentMessageId)
                intent.putExtra("parent_message_id", parentMessageId);
            else
                intent.putExtra("parent_message_id", longValue);
            intent.putExtra("is_teams", true);

        }
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        Resources resources = CommonApplication.getAppContext().getResources();
        String replyLabel = resources.getString(com.lansabex.squaremessenger.R.string.wearable_reply);
        RemoteInput remoteInput = new RemoteInput.Builder("extra_gear_reply").setLabel(replyLabel).build();

        // Only the upper bound of the grace window is checked here, and AppConfig.isEnabled is not
        // read, unlike isLockedState.
        if (lifeCycleModule.getLockEnable() && lifeCycleModule.getCurrentTime() >= lifeCycleModule.getLeaveTime() + lifeCycleModule.getLockInterval()) {
            intent.putExtra("lock_type", "lock");
            // A mutable PendingIntent lets the system write typed RemoteInput results into the
            // fired intent; the same flag is used on all three paths.
            PendingIntent PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), (int)hashId, intent, IntentUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.ic_reply, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.wearable_reply), PI)
                    .build();
        } else if (isBroadcastChatType(chatType)) {
            intent.putExtra("lock_type", "br");
            PendingIntent PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), (int)hashId, intent, IntentUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.ic_reply, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.wearable_reply), PI)
                    .build();
        } else {
            intent.putExtra("lock_type", "normal");
            PendingIntent PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), (int)hashId, intent, IntentUtils.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.ic_reply, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.wearable_reply), PI)
                    .addRemoteInput(remoteInput).build();
        }
    }

    /**
     * Every extend-meeting action uses request code 0 and the same action, so each new one updates
     * the single existing PendingIntent.
     */
    public static NotificationCompat.Action createExtendMeetingAction() {
        Intent intent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
        intent.setAction("extend_message_notification");

        PendingIntent PI = PendingIntent.getBroadcast(CommonApplication.getAppContext(), 0, intent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        return new NotificationCompat.Action.Builder(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.presnece_meeting_extend_button), PI)
                .build();
    }

    /**
     * Posts nothing when the display mode is always-hide or the app is in the foreground;
     * otherwise shows the expired-token notice at a fixed ID, so a repeat replaces it.
     */
    public static void showAccessTokenExpiredNotice(int quickAlertIcon) {
        if (ChatNotificationHelper.isAlwaysHideSetting(quickAlertIcon) || !MigratoryUtils.isAppBackground(CommonApplication.getAppContext()))
            return;

        Logger2.logError("<NOTI> QPUS updateQuickPanel() AccessTokenExpired NOTI", TAG);
        final PendingIntent pendingIntent = createChatsPendingIntent();
        NotificationChannelHelper.showNotification(508159149, buildAccessTokenExpiredNotification(pendingIntent));
    }

    /**
     * The notice opens the chats screen and cancels itself on tap; its title puts the app name
     * into the pop-up format string.
     */
    public static Notification buildAccessTokenExpiredNotification(PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), true);
        builder.setContentTitle(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.pop_up_id, CommonApplication.getAppContext().getString(R.string.app_name)))
                .setContentText(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.lifecycle_auth_noti_accesstoken_expired_content))
                .setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
                .setNumber(-100)
                .setContentIntent(pendingIntent)
                .setSubText(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.lifecycle_auth_noti_accesstoken_expired_subtext))
                .setAutoCancel(true)
                .addExtras(new Bundle());

        return builder.build();
    }

    /**
     * Uses the policy text for Korean when the locale language is "ko" and the English text for
     * any other language; it is posted at its own fixed ID, so it replaces an earlier urgent
     * notice.
     */
    public static void showUrgentNotice() {
        PendingIntent pendingIntent = createChatsPendingIntent();
        String language = CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        String urgentNoticeText;
        if (language.equalsIgnoreCase("ko")) {
            urgentNoticeText = (String) PolicyManager.getInstance().get(PolicyKey.URGENT_NOTICE_TEXT);
        } else {
            urgentNoticeText = (String) PolicyManager.getInstance().get(PolicyKey.URGENT_NOTICE_TEXT_ENG);
        }

        NotificationCompat.Builder builder = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getAppContext(), true);
        builder.setContentTitle(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.urgent_notification_title))
                .setContentText(urgentNoticeText)
                .setSmallIcon(com.lansabex.squaremessenger.R.drawable.chatonblue_quick_icon_urgent)
                .setNumber(-100)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationChannelHelper.showNotification(508159194, builder.build());
    }

    /**
     * On API 24+ the last unread message is looked up for the client room when known (not -1),
     * else for a positive server room ID, else across all rooms; below API 24 it is always the
     * global last unread. The caller owns the returned cursor and must close it.
     */
    public static Cursor getLastUnreadCursor(long clientChatRoomId, long serverChatRoomId) {
        ChatroomService4 mChatroomModule = ModuleManager.getInstance().getMessagingModule();
        Cursor cursor;

        if (Build.VERSION.SDK_INT >= 24) {
            if (clientChatRoomId != -1L) {
                cursor = mChatroomModule.getLastUnreadMsgOfChatroomWithSenderInfo(clientChatRoomId);
            } else if (serverChatRoomId > 0) {
                cursor = mChatroomModule.getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(serverChatRoomId);
            } else {
                cursor = mChatroomModule.getLastUnreadMsgWithSenderInfo();
            }
        } else {
            cursor = mChatroomModule.getLastUnreadMsgWithSenderInfo();
        }

        return cursor;
    }

    /**
     * Posts an UPDATE_DB_UNREAD_COUNT event on the shared event bus for an entity built from
     * client ID -1 rather than a specific room.
     */
    public static void postUnreadCountUpdate() {
        ChatroomEntity entity = ChatroomEntity.fromClientId(-1L);
        MessagingEvents.ChatroomEvent event = new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, entity);

        final EventBus sharedHelper = MessagingEvents.getSharedHelper();
        sharedHelper.post(event);
    }

    /**
     * Same selection as getLastUnreadCursor, but made through the passed service instead of the
     * messaging module.
     */
    public static Cursor getUnreadMessageCursor(long crId, long serverChatRoomId, MessagingRequestApi mdpServ) {
        Cursor unreadMessageCursor;
        if (Build.VERSION.SDK_INT >= 24) {
            if (crId != -1L) {
                unreadMessageCursor = mdpServ.getLastUnreadMsgOfChatroomWithSenderInfo(crId);
            } else if (serverChatRoomId > 0) {
                unreadMessageCursor = mdpServ.getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(serverChatRoomId);
            } else {
                unreadMessageCursor = mdpServ.getLastUnreadMsgWithSenderInfo();
            }
        } else {
            unreadMessageCursor = mdpServ.getLastUnreadMsgWithSenderInfo();
        }

        return unreadMessageCursor;
    }

    /**
     * Each entry is a regular expression given to replaceAll: "\\\\" in source is the regex for
     * one backslash, and "[*]", "[?]" and "[|]" wrap metacharacters in classes so they match
     * literally. E.g. "a/b:c?.txt" becomes "abc.txt". A null argument throws.
     */
    public static String sanitizeFileName(String msgBody) {
        String[] inValidFile = {"\\\\", "/", ":", "[*]", "[?]", "\"", "<", ">", "[|]", "@", "!"};

        for (String s : inValidFile) {
            msgBody = msgBody.replaceAll(s, "");
        }

        return msgBody;
    }

    /**
     * Builds a GET request that saves the response to localFile and sends the current access token
     * and device ID as headers.
     */
    public static FileDownloadRequestEntry createDownloadRequest(File localFile, String profileUrl) {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        final FileDownloadRequestEntry request = new FileDownloadRequestEntry();
        request.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET);
        request.setUrl(profileUrl);
        request.addHeader("x-access-token", lifeCycleModule.getAccessToken());
        request.addHeader("x-device-id", Long.toString(lifeCycleModule.getDeviceId()));
        request.addHeader("x-device-type", "mobile");
        request.setLocalFile(localFile);
        request.createEmptyFileIfNoContent(true);

        return request;
    }

    /**
     * Child notification for an important message: built on the NOTI_ALARM path with the given
     * sound and vibration pattern and category "msg", and placed in the important group whose
     * summary comes from buildSummaryNotification.
     */
    public static Notification buildAlarmNotification(long sentTime, String title, String content, int chatType, Bitmap bitmap, boolean shouldVibrate, long[] interruptionFilterVibrationList, Uri ringtoneSound, PendingIntent PI) {
        NotificationCompat.Builder builder = NotificationChannelHelper.createMessageNotification2(CommonApplication.getAppContext(), ChatNotiManager.NotiType.NOTI_ALARM.getValue(), shouldVibrate, false, chatType, ringtoneSound, interruptionFilterVibrationList);
        builder.setContentTitle(title)
                .setContentText(content)

                .setContentIntent(PI)
                .setAutoCancel(true)
                .setWhen(sentTime)
                .setNumber(-100)
                .setSound(ringtoneSound)
                .setVibrate(interruptionFilterVibrationList)

                .setCategory("msg")
                .setLargeIcon(bitmap)
                .setSmallIcon(com.lansabex.squaremessenger.R.drawable.ic_noti_special_messege)
                .setGroup("KNOX_TEAMS_IMPORTANT_GROUP_KEY");
        return builder.build();
    }

    /**
     * Silent summary for the same important group: NOTI_SILENT with no sound or vibration, and
     * setGroupSummary(true) so the child is shown under it.
     */
    public static Notification buildSummaryNotification(long sentTime, String title, String content, int chatType, Bitmap bitmap, PendingIntent PI) {
        NotificationCompat.Builder builder = NotificationChannelHelper.createMessageNotification2(CommonApplication.getAppContext(), ChatNotiManager.NotiType.NOTI_SILENT.getValue(), false, false, chatType, null, null);
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(PI)
                .setAutoCancel(true)
                .setWhen(sentTime)
                .setNumber(-100)
                .setLargeIcon(bitmap)
                .setSmallIcon(com.lansabex.squaremessenger.R.drawable.ic_noti_special_messege)
                .setGroup("KNOX_TEAMS_IMPORTANT_GROUP_KEY")
                .setGroupSummary(true);
        return builder.build();
    }

    /**
     * True when the presence-meeting alarm setting is off while PresenceHelper reports TCP on and
     * available-out; the alert gates above treat true as a reason to suppress.
     */
    public static boolean isPresenceMeetingAlarm() {
        NotificationSettingsApi chatNotificationApi = ModuleManager.getInstance().getNotificationModule();
        return !chatNotificationApi.getPresenceMeetingAlarm() && PresenceHelper.isTcpOnAndAvailableOut();
    }
}
