/*
 * Decides how an incoming chat message is announced and carries that out: it checks whether the
 * message's room or thread is already on screen, works out a mute state from stored notification
 * settings, and hands the outcome to a quick panel service as an Intent, alongside badge
 * broadcasts, notification clearing and alert sound playback. One shared instance from getInstance
 * holds the shown room and thread ids, the MediaPlayer and the service class;
 * setQuickPanelServiceClass must supply that class before any quick panel update is sent. The mute
 * logic reads and rewrites NotificationSettings: getMuteState picks either a one-off end time or a
 * scheduled window, and a scheduled window is judged either from absolute begin and end moments or
 * from minute-of-day values. Expired mutes and passed weekdays are written back, so later calls
 * see the changed schedule. Weekdays everywhere are the Calendar constants 1 (Sunday) to 7
 * (Saturday).
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.global.TeamsApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *<p>
 * Handles message notifications: badge count, quick panel updates,
 * alert sound and mute settings.
*/

public class AlertNotifier {
    /**
     * Log tag
     */
    public static final String logTag = "do";
    /**
     * Created on first use by getInstance, under the class lock.
     */
    public static AlertNotifier instance;
    /**
     * Player from the most recent playAlertSound call; each call releases the previous player
     * before creating another.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Service class that every quick panel Intent targets; while it is null, every
     * sendQuickPanelUpdate variant returns without sending anything.
     */
    public Class<?> quickPanelServiceClass = null;

    /**
     * Used by showNotification to tell whether the device is locked: an open room suppresses the
     * alert only while keyguard input is not restricted. Fetched once from the application context
     * when the instance is built.
     */
    public final KeyguardManager keyguardManager = (KeyguardManager)CommonApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
    /**
     * Room the user is viewing; addChannelIsShown clears the list before adding, so the methods
     * here keep at most one id in it.
     */
    public ArrayList<Long> shownChannelIds = new ArrayList<>();
    /**
     * Message thread the user is viewing; like the room list, addMessageThreadIsShown keeps at
     * most one id here.
     */
    public ArrayList<Long> shownMessageThreadIds = new ArrayList<>();

    /**
     * Synchronizing on the class object stops two threads that call this at the same time from
     * each building an instance.
     */
    public static AlertNotifier getInstance() {
        synchronized (AlertNotifier.class) {
            if (instance == null) {
                instance = new AlertNotifier();
            }
            return instance;
        }
    }

    
    /**
     * Result of the mute checks: MUTE_ON silences alerts now, MUTE_OFF does not, and MUTE_EXPIRED
     * means a stored mute has ended, which showNotification handles by calling
     * deregisterMuteAlert. The label appears only in debug logs here.
     */
    public enum MuteState {
        MUTE_ON (0, "mute on"),
        MUTE_OFF (1, "mute off"),
        MUTE_EXPIRED(2, "mute expired");

        public String label;

        MuteState(int number, String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Kind of alert sent to the quick panel service; the number from getValue, not the name, is
     * what goes into the notiFlag extra of every quick panel Intent.
     */
    public enum NotificationType {
        NOTI_ALARM(1),      // Alarm Noti
        NOTI_SILENT(2),      // Silent Noti
        NOTI_MUTE(3),       // Mute Noti
        NOTI_CLEAR(4),       // Update Noti
        NOTI_URGENT(5),      // 긴급 알림
        NOTI_DOZE(6),        // 일반 도즈 알림
        NOTI_EXPIRE(7),      // 만료 알림
        NOTI_IMPORTANT(8);      // 중요 알림

        public int value;
        NotificationType(int type) {
            this.value = type;
        }
        public int getValue() { return this.value; }
    }

    /**
     * Set Quick panel service class
     *
     * @param cls
     */
    public void setQuickPanelServiceClass(Class<?> cls) {
        // Must be called before showNotification or any sendQuickPanelUpdate method can reach the
        // service.
        this.quickPanelServiceClass = cls;
    }

    /**
     * The method to set notification level depending upon conditions.
     *
     * @return int
     */
    public static int getAlertMethod() {
        // A stored value of -1 marks the setting as never chosen; any other value is returned
        // exactly as stored.
        int method = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_METHOD);

        // Not set yet
        if (method == -1) {
            // The unset default is 2, lowered to 0 below when the device has no usable vibrator.
            method = 2;
            // The vibrator check only runs above API level 10; on older releases the default stays
            // 2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Vibrator vibrator = (Vibrator) CommonApplication.getAppContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator == null || vibrator.hasVibrator() != true) {
                    method = 0;
                }
            }
            // Writing the default back means later calls return it directly and do not query the
            // vibrator again.
            NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_METHOD, method);
        }
        return method;
    }

    /**
     * Called by playAlertSound after prepare and before start. When the voice call stream volume
     * is above zero, the player is set to 0.4 on both channels; at zero, or without an
     * AudioManager, it keeps its own volume.
     */
    public final void adjustVolumeForCall(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        AudioManager am = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            float volume = 0;
            if ((volume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL))  > 0) {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("makeAlertSoundOnCall() - am.getStreamVolume() volume = " + 0.4f, logTag);
                }
                mediaPlayer.setVolume(0.4f, 0.4f);
            }
        }

    }
    /**
     *<p>
     * The method to update badge count
     *
     * @param badgeCount
     */
    public void updateBadgeCount(int badgeCount) {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("[updateBadgeMainIcon] chatbadge:" + badgeCount, logTag);
        }

        try {
            Intent mainIntent = null;
            // From API level 28, on devices the DeviceInfo check accepts, a vendor action is
            // broadcast; every other case uses the generic action. Both carry the same three
            // extras: the count, this package name, and the launcher activity from
            // getLauncherActivityName, which is empty when none resolves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DeviceInfo.isSamsungDevice()) {
                mainIntent = new Intent("com.sec.intent.action.BADGE_COUNT_UPDATE");
                mainIntent.putExtra("badge_count",badgeCount);
                mainIntent.putExtra("badge_count_package_name",
                        CommonApplication.getAppContext().getPackageName());
                mainIntent.putExtra("badge_count_class_name",
                        getLauncherActivityName());
                TeamsApplication.getAppContext().sendBroadcast(mainIntent);
            } else {
                mainIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                mainIntent.putExtra("badge_count", badgeCount);
                mainIntent.putExtra("badge_count_package_name",
                        CommonApplication.getAppContext().getPackageName());
                mainIntent.putExtra("badge_count_class_name",
                        getLauncherActivityName());
                TeamsApplication.getAppContext().sendBroadcast(mainIntent);
            }
        } catch (Exception e) {
            // A failure while building or sending either broadcast is only logged, so callers such
            // as clearMsgNotifications carry on.
            Logger2.logException(e,"updateBadgeMainIcon");
        }
    }

    /**
     * The method to compose and set Quick Pannel Service notification
     *
     * @param notiflag
     * @param isEnableNoti
     * @param isActive
     */
    public void sendQuickPanelUpdate(NotificationType notiflag, boolean isEnableNoti, boolean isActive) {
        // Sends only the alert kind and the two flags; clearOrUpdateNotifications uses it with
        // NOTI_CLEAR and both flags false.
        Class<?> cls = getQuickPanelServiceClass();

        // With no service class registered, nothing is sent, and the warning appears only with
        // verbose logging on, so a missing setQuickPanelServiceClass call fails quietly.
        if (cls == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The object of QuickPannelUpdateService is null.", logTag);
            }
            return;
        }
        // Explicit Intent naming the registered class, so only that service is started with these
        // extras.
        Intent quickPannelUpdateServiceIntent = new Intent(CommonApplication.getAppContext(), cls);
        quickPannelUpdateServiceIntent.putExtra("notiFlag", notiflag.getValue());
        quickPannelUpdateServiceIntent.putExtra("isEnableNoti", isEnableNoti);
        quickPannelUpdateServiceIntent.putExtra("isActive", isActive);
        quickPannelUpdateServiceIntent.putExtra("isTeams", true);
        Logger2.logWarning("<NOTI> updateQuickPanel startWakefulService...", logTag);
        // Started through NotificationUtils as a foreground service; the service reads the extras
        // under exactly these keys.
        NotificationUtils.startForegroundService(CommonApplication.getAppContext(), quickPannelUpdateServiceIntent);
    }

    /**
     * The method to compose and set Quick Pannel Service notification with chatroom info
     *
     * @param notiflag
     * @param isEnableNoti
     * @param isActive
     * @param chatroomId
     */
    public void sendQuickPanelUpdateWithChatroom(NotificationType notiflag, boolean isEnableNoti, boolean isActive, long chatroomId) {
        // Same as sendQuickPanelUpdate, plus the client chat room id under clientChatroomId.
        Class<?> cls = getQuickPanelServiceClass();

        if (cls == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The object of QuickPannelUpdateService is null.", logTag);
            }
            return;
        }
        Intent quickPannelUpdateServiceIntent = new Intent(CommonApplication.getAppContext(), cls);
        quickPannelUpdateServiceIntent.putExtra("notiFlag", notiflag.getValue());
        quickPannelUpdateServiceIntent.putExtra("isEnableNoti", isEnableNoti);
        quickPannelUpdateServiceIntent.putExtra("isActive", isActive);
        quickPannelUpdateServiceIntent.putExtra("clientChatroomId", chatroomId);
        quickPannelUpdateServiceIntent.putExtra("isTeams", true);
        Logger2.logWarning("<NOTI> updateQuickPanel startWakefulService...", logTag);
        NotificationUtils.startForegroundService(CommonApplication.getAppContext(), quickPannelUpdateServiceIntent);
    }

    /**
     * The method to compose and set Quick Pannel Service notification with message info
     *
     * @param notiflag
     * @param isEnableNoti
     * @param isActive
     * @param msgId
     * @param message
     * @param serverChatroomId
     * @param clientChatroomId
     * @param senderId
     * @param sentTime
     * @param isCustom
     */
    public void sendQuickPanelUpdateMessage(NotificationType notiflag, boolean isEnableNoti, boolean isActive, long msgId, String message,
                                            long serverChatroomId, long clientChatroomId, long senderId, long sentTime, boolean isCustom) {
        // Carries the whole message so the service can build the notification itself;
        // showNotification uses it when isConvertNoti is true and passes that flag on as isCustom.
        Class<?> cls = getQuickPanelServiceClass();

        if (cls == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The object of QuickPannelUpdateService is null.", logTag);
            }
            return;
        }
        Intent quickPannelUpdateServiceIntent = new Intent(CommonApplication.getAppContext(), cls);
        quickPannelUpdateServiceIntent.putExtra("notiFlag", notiflag.getValue());
        quickPannelUpdateServiceIntent.putExtra("isEnableNoti", isEnableNoti);
        quickPannelUpdateServiceIntent.putExtra("isActive", isActive);
        quickPannelUpdateServiceIntent.putExtra("isTeams", true);
        quickPannelUpdateServiceIntent.putExtra("msgId", msgId);
        // This is the only variant that sends the message text, under messageString, and it also
        // sends both chat room ids and the sender.
        quickPannelUpdateServiceIntent.putExtra("messageString", message);
        quickPannelUpdateServiceIntent.putExtra("serverChatroomId", serverChatroomId);
        quickPannelUpdateServiceIntent.putExtra("clientChatroomId", clientChatroomId);
        quickPannelUpdateServiceIntent.putExtra("senderId", senderId);
        quickPannelUpdateServiceIntent.putExtra("sentTime", sentTime);
        quickPannelUpdateServiceIntent.putExtra("isCustom", isCustom);
        Logger2.logWarning("<NOTI> updateQuickPanel startWakefulService...", logTag);
        NotificationUtils.startForegroundService(CommonApplication.getAppContext(), quickPannelUpdateServiceIntent);
    }

    /**
     * The method to compose and set Quick Pannel Service notification with message info
     *
     * @param notiflag
     * @param isEnableNoti
     * @param isActive
     * @param msgId
     * @param serverChatroomId
     * @param timeSent
     */
    public void sendQuickPanelUpdateWithMessage(NotificationType notiflag, boolean isEnableNoti, boolean isActive, long msgId, long serverChatroomId, long timeSent) {
        // Identifies a message by id, server chat room and send time; the send time goes under the
        // same sentTime key that sendQuickPanelUpdateMessage uses.
        Class<?> cls = getQuickPanelServiceClass();

        if (cls == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The object of QuickPannelUpdateService is null.", logTag);
            }
            return;
        }
        Intent quickPannelUpdateServiceIntent = new Intent(CommonApplication.getAppContext(), cls);
        quickPannelUpdateServiceIntent.putExtra("notiFlag", notiflag.getValue());
        quickPannelUpdateServiceIntent.putExtra("isEnableNoti", isEnableNoti);
        quickPannelUpdateServiceIntent.putExtra("isActive", isActive);
        quickPannelUpdateServiceIntent.putExtra("msgId", msgId);
        quickPannelUpdateServiceIntent.putExtra("serverChatroomId", serverChatroomId);
        quickPannelUpdateServiceIntent.putExtra("sentTime", timeSent);
        quickPannelUpdateServiceIntent.putExtra("isTeams", true);
        Logger2.logWarning("<NOTI> updateQuickPanel startWakefulService...", logTag);
        NotificationUtils.startForegroundService(CommonApplication.getAppContext(), quickPannelUpdateServiceIntent);
    }

    /**
     * The method to compose and set Quick Pannel Service notification with server chatroom info
     *
     * @param notiflag
     * @param isEnableNoti
     * @param isActive
     * @param serverChatroomId
     */
    public void sendQuickPanelUpdateServerChatroom(NotificationType notiflag, boolean isEnableNoti, boolean isActive, long serverChatroomId) {
        // Lighter update that showNotification uses when isConvertNoti is false: only the server
        // chat room id is added to the common extras.
        Class<?> cls = getQuickPanelServiceClass();

        if (cls == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The object of QuickPannelUpdateService is null.", logTag);
            }
            return;
        }
        Intent quickPannelUpdateServiceIntent = new Intent(CommonApplication.getAppContext(), cls);
        quickPannelUpdateServiceIntent.putExtra("notiFlag", notiflag.getValue());
        quickPannelUpdateServiceIntent.putExtra("isEnableNoti", isEnableNoti);
        quickPannelUpdateServiceIntent.putExtra("serverChatroomId", serverChatroomId);
        quickPannelUpdateServiceIntent.putExtra("isActive", isActive);
        quickPannelUpdateServiceIntent.putExtra("isTeams", true);
        Logger2.logWarning("<NOTI> updateQuickPanel startWakefulService...", logTag);
        NotificationUtils.startForegroundService(CommonApplication.getAppContext(), quickPannelUpdateServiceIntent);
    }

    /**
     *<p>
     * The method to add Channel isShown.
     * if isShown, Do not show chat noti
     * @param chatRoomId
     */
    public synchronized boolean addChannelIsShown(long chatRoomId) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("[addChannelIsShown] clientChatRoomId : " + String.valueOf(chatRoomId), logTag);
        }
        // Clearing first replaces whatever room was recorded, so only the most recently opened
        // room counts as shown. ArrayList.add always returns true, so this method does too.
        shownChannelIds.clear();
        return shownChannelIds.add(chatRoomId);
    }

    /**
     *<p>
     * The method to add message thread isShown.
     * if isShown, Do not show thread noti
     * @param channelId
     */
    public synchronized boolean addMessageThreadIsShown(long channelId) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("[addMessageThreadIsShown] clientChannelId : " + String.valueOf(channelId), logTag);
        }
        // Like addChannelIsShown, this replaces the recorded thread, keeps one id and returns
        // true.
        shownMessageThreadIds.clear();
        return shownMessageThreadIds.add(channelId);
    }

    /**
     * Clears all notifications if requested, otherwise sends a clear update to the quick panel
     *
     * @param isStatusBarCountZero
     */
    public void clearOrUpdateNotifications(boolean isStatusBarCountZero) {
        // true cancels every notification and zeroes the badge; false leaves posted notifications
        // to the quick panel service through a NOTI_CLEAR update with both flags false.
        if (isStatusBarCountZero) {
            clearMsgNotifications();
        } else {
            sendQuickPanelUpdate(NotificationType.NOTI_CLEAR, false, false);
        }
    }

    /**
     * The method to Clear message notifications
     */
    public void clearMsgNotifications() {
        NotificationManager notiManager = (NotificationManager) CommonApplication.getAppContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        Logger2.logWarning("<NOTI> clearMsgNotiStatically notiManager.cancel...", logTag);
        // cancelAll removes every notification this app has posted, not only message ones. The
        // badge is then reset to zero through the same broadcast as updateBadgeCount.
        notiManager.cancelAll();
        updateBadgeCount(0);
    }

    /**
     * The method to show notification
     *
     * @param senderId
     * @param textMessage
     * @param clientChatRoomId
     * @param messageId
     * @param senderChatPicId
     * @param serverChatRoomId
     * @param senderName
     * @param enableNoti
     * @param finalSentTime
     * @param isActive
     * @param isConvertNoti
     */

    @SuppressLint("NewApi")
    public void showNotification(long senderId, String textMessage, long clientChatRoomId,
                                 long messageId, int senderChatPicId, long serverChatRoomId,
                                 String senderName, boolean enableNoti, long finalSentTime,
                                 boolean isActive, boolean isConvertNoti) {

        // The whole log line, with the message text shortened, is built only when verbose logging
        // is on.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logDebug(StringUtils.concat(
                    "[composeAndShowNoti]",
                    "clientChatRoomId: ",
                    clientChatRoomId,
                    "serverChatRoomId, " ,
                    serverChatRoomId,
                    "MsgID: ",
                    messageId,
                    ", sender: ",
                    senderId,
                    ", message: ",
                    TeamsUtils.ellipsize(textMessage),
                    ", sentTime: ",
                    String.valueOf(finalSentTime),
                    ", enableNoti : ",
                    String.valueOf(enableNoti)), AlertNotifier.class.getSimpleName());
        }

        // The alert is skipped only when isChannelShown reports the room, or a thread recorded
        // under the same id, as on screen and the device is not locked; on the lock screen the
        // alert goes ahead even for the open room. isChannelShown may also drop a stale shown id
        // when the screen is off.
        if (isChannelShown(clientChatRoomId)  && !keyguardManager.inKeyguardRestrictedInputMode()) {
            // Ignore message if chat room is already in foreground
        } else {
            // Alerts start as NOTI_ALARM, and MUTE_OFF keeps it.
            NotificationType notiType = NotificationType.NOTI_ALARM;

            // getMuteState can rewrite settings on the way, such as turning GMT mode off or
            // clearing passed weekdays, before a branch here is chosen.
            MuteState muteState = getMuteState();
            if (muteState ==  MuteState.MUTE_ON) {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("Mute alert. Do not alert", logTag);
                }
                notiType = NotificationType.NOTI_MUTE;
            } else if (muteState == MuteState.MUTE_EXPIRED) {
                // If mute Alarm expired
                deregisterMuteAlert();
                // deregisterMuteAlert has just either moved a repeating scheduled mute one day
                // forward, keeping its type, or reset the type to 0. A nonzero type here therefore
                // means the mute continues, so this alert is muted; an expired one-off mute of
                // type 1, for example, becomes type 0 and this alert sounds as NOTI_ALARM.
                if ((Integer) NotificationSettings.getInstance().
                        getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE) != 0) {
                    notiType = NotificationType.NOTI_MUTE;
                }
            }

            // isConvertNoti picks the update that carries the whole message; otherwise only the
            // server chat room id is sent.
            if (isConvertNoti) {
                // Update quick panel service
                sendQuickPanelUpdateMessage(notiType, enableNoti, isActive, messageId, textMessage, serverChatRoomId, clientChatRoomId,
                        senderId, finalSentTime, isConvertNoti);

            } else {
                // Update quick panel service
                sendQuickPanelUpdateServerChatroom(notiType, enableNoti, isActive, serverChatRoomId);
            }
        }
    }

    /**
     * The method to deregister Mute Alert
     */
    public void deregisterMuteAlert() {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd,HH:mm");

        // Only a scheduled mute (type 3) with repeat on is kept and moved forward. Every other
        // mute, including type 3 without repeat, is turned off by setting the type to 0.
        if ((Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE)
                == 3
                && (boolean)NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)) {
            long oldStartTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
            long oldEndTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END);

            // 86,400,000 ms is one day, so a window from 22:00 Monday to 06:00 Tuesday becomes
            // 22:00 Tuesday to 06:00 Wednesday; the gap between begin and end does not change.
            long newStartTime = oldStartTime + (long)86400000;
            long newEndTime = oldEndTime + (long)86400000;

            // set startTime and endTime to next day
            NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, newStartTime);
            NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END, newEndTime);
            if (Logger2.isDebugEnabled2()) {
                Calendar cal=Calendar.getInstance();
                cal.setTimeInMillis(newStartTime);
                String startDate, endDate;
                startDate = formatDate.format(new java.util.Date(newStartTime));
                endDate = formatDate.format(new java.util.Date(newEndTime));
                Logger2.logDebug("[deregiMuteAlert] " +
                        "extend >start : " + startDate + " >end : " + endDate, logTag);
            }
        } else {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("[deregiMuteAlert] Deregi mute", logTag);
            }
            NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);
        }

        // Both branches end by posting the empty MessageBus2 message 50000, the same one
        // removeMuteDay posts after changing mute settings.
        MessageBus2.sendEmpty(50000);
    }

    /**
     * The method to get alert date
     *
     * @return ArrayList<Integer>
     */

    public ArrayList<Integer> getAlertDays() {
        // Builds the selected weekdays in order, Sunday to Saturday, as Calendar constants 1 to 7,
        // reading one stored flag per day. The list is empty when no day is selected, and the
        // weekly mute checks then find no window.
        ArrayList<Integer> days = new ArrayList<Integer>();
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN)){
            days.add(Calendar.SUNDAY);
        }
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON)){
            days.add(Calendar.MONDAY);
        }
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE)){
            days.add(Calendar.TUESDAY);
        }
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED)){
            days.add(Calendar.WEDNESDAY);
        }
        // The TUR flag is the one mapped to Thursday, here and in removeMuteDay.
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR)){
            days.add(Calendar.THURSDAY);
        }
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI)){
            days.add(Calendar.FRIDAY);
        }
        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT)){
            days.add(Calendar.SATURDAY);
        }

        return days;
    }

    /**
     * The method to get the name of the launcher activity,
     *
     * @return String
     */
    public final String getLauncherActivityName() {
        // Asks the package manager for activities in this package that handle MAIN with the
        // LAUNCHER category and returns the first one's class name. With none it returns an empty
        // string, which updateBadgeCount still sends.
        final Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setPackage(CommonApplication.getAppContext().getPackageName());
        final List<ResolveInfo> activities =
                CommonApplication.getAppContext().getPackageManager().queryIntentActivities(launcher, 0);

        if (activities != null && activities.size() > 0)
        {
            return activities.get(0).activityInfo.name;
        }

        return "";
    }

    /**
     * The method to get mute status in week GMT time
     *
     * @param startTime
     * @param endTime
     * @param thisSettingTime
     * @param currentTime
     * @return true/false
     */
    public boolean isInWeeklyMuteRange(long startTime, long endTime, long thisSettingTime, long currentTime) {
        // Checks each selected weekday against the stored begin and end moments moved to that
        // weekday's next date, keeping their hour and minute. A day whose moved window ended
        // before currentTime is removed from the settings through removeMuteDay, so a weekly
        // schedule without repeat mutes once per selected day. The loop does not stop at a match,
        // so every passed day is removed in the same call.
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(thisSettingTime);

        Calendar thisCal = Calendar.getInstance();
        thisCal.setTimeInMillis(currentTime);

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        int todayDay = thisCal.get(Calendar.DAY_OF_WEEK);

        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMin = startCal.get(Calendar.MINUTE);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMin = endCal.get(Calendar.MINUTE);
        int curHour = curCal.get(Calendar.HOUR_OF_DAY);
        int curMin = curCal.get(Calendar.MINUTE);

        int curDay = curCal.get(Calendar.DAY_OF_WEEK);
        boolean isInMute = false;
        // Read once before the loop, so days removed by removeMuteDay during the loop are still
        // visited.
        ArrayList<Integer> alertDays = getAlertDays();
        for (int day : alertDays) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            // dayDiff starts as the signed distance from the setting time's weekday, from -6 to 6,
            // and the adjustments below always leave it between 0 and 6.
            int dayDiff = day - curDay;

            // The hour and minute below come from the setting time, because curCal holds
            // thisSettingTime while thisCal holds currentTime. dayDiff moves the stored start and
            // end dates to the next occurrence of each selected weekday. A window within one day
            // that had already ended at the setting time was stored on the next day, so it moves
            // one day less. For example, with a Wednesday (4) setting time and Monday (2)
            // selected, dayDiff is -2. It becomes 4 for such a stored window and 5 otherwise.
            boolean isStoredNextDay = ((startHour < endHour) || (startHour == endHour && startMin < endMin)) &&
                    ((endHour < curHour) || (endHour == curHour && endMin < curMin));
            if (dayDiff == 0 && isStoredNextDay) {
                dayDiff += 6;
            } else if (dayDiff < 0) {
                if (isStoredNextDay) {
                    dayDiff += 6;
                } else {
                    dayDiff += 7;
                }
            } else if (dayDiff > 0 && isStoredNextDay) {
                dayDiff -= 1;
            }

            // mute period crosses midnight
            if(startHour > endHour) {
                // Both branches here, and the same-day case below, build the window the same way:
                // the start date from startCal and the end date from endCal, each plus dayDiff,
                // with the stored hour and minute and zero seconds. A window whose end was stored
                // on the next date therefore still ends one date after it starts. Calendar is
                // lenient, so a date past the end of the month rolls into the next month.
                if (todayDay == day) {
                    start.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE) + dayDiff, startHour, startMin, 0);
                    end.set(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE) + dayDiff, endHour, endMin, 0);
                } else {
                    start.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE) + dayDiff, startHour, startMin, 0);
                    end.set(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE) + dayDiff, endHour, endMin, 0);
                }
            }
            else {
                start.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE)+dayDiff, startHour, startMin, 0);
                end.set(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE)+dayDiff, endHour, endMin, 0);
            }

            long endMillis = end.getTimeInMillis();

            // For example, with the setting time on Wednesday at 10:00, a stored window from
            // Wednesday 22:00 to Thursday 06:00 and Friday selected, dayDiff is 2 and the window
            // runs from Friday 22:00 to Saturday 06:00. At Friday 23:00 this returns true, and
            // from Saturday 06:01 the Friday flag is cleared.
            if (endMillis < currentTime) {
                start.get(Calendar.DAY_OF_WEEK);
                // A finished window is gone for good: removeMuteDay clears that weekday and, when
                // it was the last one, also sets the mute type to 0.
                removeMuteDay(day);
            } else if(start.getTimeInMillis() <= currentTime && end.getTimeInMillis() >= currentTime) {
                isInMute = true;
            }
        }
        return isInMute;
    }

    /**
     * The method to get mute status in weeks seconds
     *
     * @param startTime
     * @param endTime
     * @param thisSettingTime
     * @param currentTime
     * @return
     */
    public boolean isInManualMuteWeekly(long startTime, long endTime, long thisSettingTime, long currentTime) {
        // Same weekly check as isInWeeklyMuteRange, but the hour and minute come from the stored
        // minute-of-day settings, and only the dates come from startTime and endTime.
        // getLocalMuteState uses it when repeat is off and a weekday is selected. Each selected
        // day whose window has ended is removed through removeMuteDay, and the result is true when
        // currentTime falls inside any other selected day's window.
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(thisSettingTime);

        Calendar thisCal = Calendar.getInstance();
        thisCal.setTimeInMillis(currentTime);

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        int todayDay = thisCal.get(Calendar.DAY_OF_WEEK);

        // These hold minutes since midnight, as getGmtMuteState writes them (hour * 60 + minute);
        // 1350, for example, splits below into hour 22 and minute 30.
        int startMinuteSec = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        int endMinuteSec = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

        int startHour = startMinuteSec /60;
        int startMin = startMinuteSec %60;
        int endHour = endMinuteSec /60;
        int endMin = endMinuteSec %60;
        // Hour and minute of the setting time, not of currentTime, since curCal was set from
        // thisSettingTime.
        int curHour = curCal.get(Calendar.HOUR_OF_DAY);
        int curMin = curCal.get(Calendar.MINUTE);

        int curDay = curCal.get(Calendar.DAY_OF_WEEK);
        boolean isInMute = false;
        ArrayList<Integer> alertDays = getAlertDays();
        for (int day : alertDays) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            int dayDiff = day - curDay;

            // Seconds since midnight are used only in the ordering test below. For example, with
            // 09:00 to 10:00 (32,400 to 36,000) set on Monday at 11:00 (39,600), the window counts
            // as stored on the next day: Monday selected gives dayDiff 6, Tuesday gives 0, and
            // Sunday (1 - 2 = -1) gives 5.
            int startTimeSec = (startHour * 3600)+(startMin * 60);
            int endTimeSec = (endHour * 3600)+(endMin * 60);
            int currentTimeSec =(curHour * 3600)+(curMin * 60);

            // A non-wrapping window that ended before the setting time was stored on the next
            // day, so it moves one day less: 6 days ahead for the same or an earlier weekday, one
            // day back for a later one. Every other earlier weekday moves 7 days ahead.
            boolean isStoredNextDay = startTimeSec < endTimeSec && endTimeSec < currentTimeSec;
            if (dayDiff == 0 && isStoredNextDay) {
                dayDiff += 6;
            }
            else if (dayDiff < 0) {
                dayDiff += isStoredNextDay ? 6 : 7;
            }
            else if (dayDiff > 0 && isStoredNextDay) {
                dayDiff -= 1;
            }
            start.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE)+dayDiff, startHour, startMin, 0);
            // The end gets 59 seconds so the whole end minute counts as muted, whereas
            // isInWeeklyMuteRange ends its window at second 0.
            end.set(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE)+dayDiff, endHour, endMin, 59);
            long endMillis = end.getTimeInMillis();

            // As in the weekly check, a passed window clears its weekday and the loop goes on to
            // the other days.
            if (endMillis < currentTime) {
                removeMuteDay(day);
            }
            else if(start.getTimeInMillis()<=currentTime && end.getTimeInMillis()>=currentTime) {
                isInMute = true;
            }
        }

        return isInMute;
    }

    /**
     * The method to mute GMT Range
     *
     * @param startTime
     * @param endTime
     * @param thisSettingTime
     * @param curTime
     *
     *  @return true/false
     */
    public boolean isInGmtMuteRange(long startTime, long endTime, long thisSettingTime, long curTime) {
        // Used for repeating schedules in GMT mode: only the hour and minute of startTime and
        // endTime matter, applied to the dates around curTime. A day counts if it is today or, for
        // a window crossing midnight, if it is yesterday, because yesterday's window runs into
        // today's early hours.
        Calendar thisCal = Calendar.getInstance();
        thisCal.setTimeInMillis(curTime);

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        int todayDay = thisCal.get(Calendar.DAY_OF_WEEK);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMin = startCal.get(Calendar.MINUTE);

        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMin = endCal.get(Calendar.MINUTE);

        boolean isInMute = false;
        ArrayList<Integer> alertDays = getAlertDays();
        for (int day : alertDays) {
            // The day before Sunday (1) is Saturday (7). Only a start hour greater than the end
            // hour counts as crossing midnight; equal hours are handled as a window within one
            // day.
            if (todayDay == day || (startHour > endHour
                    && (todayDay == Calendar.SUNDAY ? Calendar.SATURDAY : todayDay - 1) == day)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                // mute period crosses midnight
                if (startHour > endHour) {
                    // Today selected: the window starts today and ends tomorrow, so 22:00 to 06:00
                    // with Tuesday selected runs from Tuesday 22:00 to Wednesday 06:00.
                    if(todayDay == day) {
                        start.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE), startHour, startMin, 0);
                        // DATE + 1 past the last day of the month rolls into the next month
                        // because Calendar is lenient.
                        end.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE)+1, endHour, endMin, 0);
                    } else {
                        // Yesterday selected: the window started yesterday and ends today. With
                        // Monday selected and curTime at Tuesday 03:00, it runs from Monday 22:00
                        // to Tuesday 06:00, so the check below is true.
                        start.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE) - 1, startHour, startMin, 0);
                        end.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE), endHour, endMin, 0);
                    }
                }
                else {
                    start.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE), startHour, startMin, 0);
                    end.set(thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DATE), endHour, endMin, 0);
                }

                // Both ends are inclusive, and the first matching day ends the loop.
                if(start.getTimeInMillis() <= curTime && end.getTimeInMillis() >= curTime) {
                    isInMute = true;
                    break;
                }
            }
        }
        return isInMute;
    }

    /**
     * The method to alert Mute Range
     *
     * @param startTime
     * @param endTime
     * @param currentTime
     * @param today
     *
     * @return true/false
     */
    public boolean isInLocalMuteRange(int startTime, int endTime, int currentTime, int today) {
        // Works on minutes since midnight and DAY_OF_WEEK values supplied by getLocalMuteState,
        // with both ends of the window inclusive.
        long thisSettingTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);

        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(thisSettingTime);

        int curDay = curCal.get(Calendar.DAY_OF_WEEK);

        boolean isInMute = false;
        ArrayList<Integer> alertDays = getAlertDays();
        for (int day : alertDays) {
            // Window within one day: muted only when today is a selected day and the current
            // minute lies between start and end.
            if (startTime <= endTime) {
                if(today == day &&
                        (startTime <= currentTime && currentTime <= endTime)) {
                    isInMute = true;
                    break;
                }
            } else if (startTime > endTime) {
                // Window crossing midnight: the part before midnight belongs to today, and the
                // part after midnight belongs to the previous day, with Sunday's previous day
                // wrapping from 0 to 7, Saturday. For example, with start 1320 (22:00), end 360
                // (06:00) and Monday selected, Tuesday (3) at 180 (03:00) is muted through
                // beforeDay 2.
                int beforeDay = today - 1;
                if (beforeDay == 0) {
                    beforeDay = 7;
                }
                if (today == day) {
                    if (startTime <= currentTime) {
                        isInMute = true;
                        break;
                    }
                } else if(beforeDay == day && currentTime <= endTime) {
                    isInMute = true;
                    break;
                }
            }
        }
        return isInMute;
    }

    /**
     * The method to get GMT Mute State
     *
     * @return MuteState
     */
    public MuteState getGmtMuteState() {
        // PREF_SETTING_MUTE_ALERT_BEGIN & END Time is GMT Time
        long startTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
        // Treats the stored begin and end as absolute moments: repeat uses isInGmtMuteRange,
        // selected weekdays use isInWeeklyMuteRange, and with neither it is a one-off window that
        // is MUTE_ON inside, MUTE_EXPIRED after the end and MUTE_OFF before the start. Only the
        // one-off branch can report MUTE_EXPIRED.
        long endTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END);

        // thisSettingTime matters only to the weekly branch, where its weekday anchors dayDiff.
        long thisSettingTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
        long currentTime = System.currentTimeMillis();

        MuteState muteState = MuteState.MUTE_OFF;

        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)){
            if (isInGmtMuteRange(startTime, endTime, thisSettingTime, currentTime)) {
                muteState = MuteState.MUTE_ON;
            }

        } else if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI) ||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT)) {

            if (isInWeeklyMuteRange(startTime, endTime, thisSettingTime, currentTime)) {
                muteState = MuteState.MUTE_ON;
            }
        } else if (startTime <= currentTime && currentTime <= endTime) {
            muteState = MuteState.MUTE_ON;
        } else if (endTime < currentTime) {
            muteState = MuteState.MUTE_EXPIRED;
        }

        // Whatever the result, the begin and end are then converted to local minutes since
        // midnight and GMT mode is switched off, so the next getMuteState call goes to
        // getLocalMuteState. A begin at 22:30 local time is stored as 22 * 60 + 30 = 1350.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMin = startCal.get(Calendar.MINUTE);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMin = endCal.get(Calendar.MINUTE);

        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, startHour *60 + startMin);
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, endHour *60 + endMin);

        // Change to Local Time
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, false);

        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            // A failure to write the lifecycle log is only logged and does not stop the state from
            // being returned.
            logger.writeInfo("BNM", "Mute Change For Local Time");
        } catch (Exception e) {
            Logger2.logError("Mute Change For Local Time Exception", "BNM");
        }

        if (Logger2.isDebugEnabled2()) {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd,HH:mm");

            String startDate, endDate, currentDate;
            startDate = formatDate.format(new java.util.Date(startTime));
            currentDate = formatDate.format(new java.util.Date(currentTime));
            endDate = formatDate.format(new java.util.Date(endTime));
            Logger2.logDebug("[isAlertMute GMT] " +
                    ">start : "+startDate +" >current : "+currentDate+ " >end : "+endDate+
                    ", ret:"+muteState.getLabel(), logTag);
        }

        return muteState;
    }

    /**
     * The method to get Local Mute State
     *
     * @return MuteState
     */
    public MuteState getLocalMuteState() {
        // Judges the mute by local clock minutes: repeat uses isInLocalMuteRange, selected
        // weekdays use isInManualMuteWeekly, and otherwise it is a one-off window tied to the
        // calendar dates of the stored begin and end.
        MuteState muteState = MuteState.MUTE_OFF;

        long thisSettingTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);

        long startTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
        long endTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END);
        long currentTime = System.currentTimeMillis();

        // A mute that is set up but has not begun is off: the setting time has passed and the
        // begin is still ahead. This returns before any schedule or date check.
        if (thisSettingTime <= currentTime && currentTime < startTime) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Manual Mute has not yet been time.", logTag);
            }
            return muteState;
        }

        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(currentTime);

        int curDay = curCal.get(Calendar.DAY_OF_WEEK);
        int curHour = curCal.get(Calendar.HOUR_OF_DAY);
        int curMin = curCal.get(Calendar.MINUTE);

        // Current time in minutes since midnight, the same unit as the stored start and end; 14:05
        // gives 845.
        int currentTimeMinSec = curHour *60 + curMin;

        int startMinuteSec = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        int endMinuteSec = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

        if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)){
            // Today's weekday comes from currentTime, so a window crossing midnight is checked
            // against today and yesterday.
            if (isInLocalMuteRange(startMinuteSec, endMinuteSec, currentTimeMinSec, curDay)) {
                muteState = MuteState.MUTE_ON;
            }
        } else if ((Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI)||
                (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
            // This path passes the absolute begin and end only for their dates;
            // isInManualMuteWeekly reads the minute values itself.
            if (isInManualMuteWeekly(startTime, endTime, thisSettingTime, currentTime)) {
                muteState = MuteState.MUTE_ON;
            }
        } else {
            // One-off window within a day: it applies only on the begin's calendar date, where it
            // is off before the start and expired after the end; on any other date it is expired.
            // For example, 09:00 to 10:00 (540 to 600) begun today gives ON at 09:30 (570) and
            // EXPIRED at 10:30 (630).
            if (startMinuteSec <= endMinuteSec) {
                if (isSameDay(startTime,currentTime)) {
                    if (startMinuteSec <= currentTimeMinSec && currentTimeMinSec <= endMinuteSec) {
                        muteState = MuteState.MUTE_ON;
                    } else if (endMinuteSec < currentTimeMinSec) {
                        muteState = MuteState.MUTE_EXPIRED;
                    }
                } else {
                    muteState = MuteState.MUTE_EXPIRED;
                }
            } else if (startMinuteSec > endMinuteSec) {
                // One-off window crossing midnight: on the begin's date it is on from the start
                // onward, on the end's date it is on until the end and expired after it, and on
                // any other date it is expired. With 22:00 to 06:00 (1320 to 360), 05:00 (300) on
                // the end's date is ON and 07:00 (420) is EXPIRED.
                if (isSameDay(startTime, currentTime)) {
                    if (startMinuteSec <= currentTimeMinSec) {
                        muteState = MuteState.MUTE_ON;
                    }
                } else if (isSameDay(endTime,currentTime)) {
                    if (currentTimeMinSec <= endMinuteSec) {
                        muteState = MuteState.MUTE_ON;
                    } else {
                        muteState = MuteState.MUTE_EXPIRED;
                    }
                } else {
                    muteState = MuteState.MUTE_EXPIRED;
                }
            }
        }

        if (Logger2.isDebugEnabled2()) {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd,HH:mm");

            String startDate, endDate, currentDate;
            startDate = formatDate.format(new java.util.Date(startTime));
            currentDate = formatDate.format(new java.util.Date(currentTime));
            endDate = formatDate.format(new java.util.Date(endTime));

            String debugString1 = "[isAlertMute Local Time] "+"start:"+startMinuteSec + ", end:" + endMinuteSec;
            Logger2.logDebug(debugString1, logTag);
            String debugString2 = "[isAlertMute Local Time] "+">start : "+startDate + " >current : " + currentDate+ " >end : "+endDate + ", ret:"+muteState.getLabel();
            Logger2.logDebug(debugString2, logTag);
        }

        return muteState;
    }

    /**
     * The method to get Quick Panel Service Class
     *
     * @return Class
     */
    public Class<?> getQuickPanelServiceClass() { return quickPanelServiceClass; }

    /**
     * The method to get Shown ChatroomId
     *
     * @return shownChatroomId
     */
    public synchronized long getShownChannelId() {
        // The room id takes priority over the thread id, and 0 is returned when neither list holds
        // an id.
        if (shownChannelIds != null && shownChannelIds.size() > 0) {
            Logger2.logDebug(StringUtils.concat("[getShownChannelId] clientChatRoomId : ",
                    "" + String.valueOf(shownChannelIds.get(0))), logTag);
            return shownChannelIds.get(0);
        }
        if (shownMessageThreadIds != null && shownMessageThreadIds.size() > 0) {
            Logger2.logDebug(StringUtils.concat("[getShownChannelId] clientChatRoomId : ",
                    "" + String.valueOf(shownMessageThreadIds.get(0))), logTag);
            return shownMessageThreadIds.get(0);
        }
        return 0;
    }

    /**
     * The method to get state of Mute
     *
     * @return MuteState
     */
    public MuteState getMuteState() {
        new SimpleDateFormat("yyyy/MM/dd,HH:mm");

        MuteState muteState = MuteState.MUTE_OFF;

        // Types 1 and 2 mute until a single end time, and type 3 follows the scheduled window in
        // GMT or local form. Any other type, such as the 0 written when a mute is switched off,
        // leaves MUTE_OFF.
        int muteType = (Integer) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
        if (muteType ==  1 || muteType == 2 ) {
            long muteEndTimeInMillis = (Long) NotificationSettings.getInstance().
                    getValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END);
            long thisSettingTime = (Long) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
            long currentTime = System.currentTimeMillis();

            // Outside the span from the setting time to the end, including a current time before
            // the setting time, this reports MUTE_EXPIRED. For example, set at 10:00 with the end
            // at 11:00, 10:30 is ON and 11:05 is EXPIRED.
            if (thisSettingTime <= currentTime && currentTime <= muteEndTimeInMillis) {
                muteState = MuteState.MUTE_ON;
            } else {
                muteState = MuteState.MUTE_EXPIRED;
            }
        } else if (muteType == 3) {
            // getGmtMuteState turns this flag off, so the next call takes the local path unless
            // the flag is set again.
            boolean isGmtMode = (Boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
            if (isGmtMode) {
                muteState = getGmtMuteState();
            } else {
                muteState = getLocalMuteState();
            }
        }
        return muteState;
    }

    /**
     *<p>
     * The method to check Channel isShown.
     * if isShown, Do not show chat noti
     * @param chatRoomId
     */
    public synchronized boolean isChannelShown(long chatRoomId) {
        // A recorded room counts only while the screen is on; with the screen off the entry is
        // treated as stale, cleared and reported false. When the room is not recorded, a thread
        // recorded under the same id also makes the result true, after isMessageThreadShown's own
        // screen check. The nested call takes the same object lock, which Java allows because
        // monitors are reentrant.
        boolean result = shownChannelIds.contains(chatRoomId);
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(StringUtils.concat("[isChannelIsShown] clientChatRoomId : ", String.valueOf(chatRoomId), " result : ", String.valueOf(result)), logTag);
        }
        if (result) {
            if (!NotificationUtils.isScreenOn2()) {
                Logger2.logError("Wrong ChatRoomIsShown data!!!", logTag);
                // removeChannelShown clears the whole list, which here holds only this id.
                removeChannelShown(chatRoomId);
                result = false;
            }
        }else if(isMessageThreadShown(chatRoomId)){
            result = true;
        }
        return result;
    }

    /**
     *<p>
     * The method to check message thread isShown.
     * if isShown, Do not show thread noti
     * @param channelId
     */
    public synchronized boolean isMessageThreadShown(long channelId) {
        // Same screen check as isChannelShown: a recorded thread seen while the screen is off is
        // cleared and reported false.
        boolean result = shownMessageThreadIds.contains(channelId);
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(StringUtils.concat("[isMessageThreadIsShown] clientChannelId : ", String.valueOf(channelId), " result : ", String.valueOf(result)), logTag);
        }
        if (result && !NotificationUtils.isScreenOn2()) {
            Logger2.logError("Wrong ChatRoomIsShown data!!!", logTag);
            removeMessageThreadShown(channelId);
            result = false;
        }
        return result;
    }

    /**
     * The method to check if two times fall on the same day
     *
     * @param msgTime
     * @param thisTime
     *
     * @return true/false
     */
    public boolean isSameDay(long msgTime,long thisTime) {
        // Compares year and day of year in the default time zone, so 23:59 and 00:01 on
        // consecutive dates are different days even though they are two minutes apart. Any
        // exception while reading the calendars gives false.
        int thisYear, chYear, thisDay, chDay;
        boolean ret = false;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(msgTime);

            Calendar thisCal = Calendar.getInstance();
            thisCal.setTimeInMillis(thisTime);
            thisYear = thisCal.get(Calendar.YEAR);
            thisDay = thisCal.get(Calendar.DAY_OF_YEAR);

            chYear = cal.get(Calendar.YEAR);
            chDay = cal.get(Calendar.DAY_OF_YEAR);

            if (thisYear == chYear && thisDay == chDay) {
                ret = true;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("Same Day Exception", logTag);
            }
        }

        return ret;
    }

    /**
     * The method to play the alert sound
     *
     */
    public void playAlertSound() {
        // Plays one alert on the voice call stream, using the ringtone chosen from the stored URI
        // and the alert method.
        String RingToneURI = (String)NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
        int alertMethod = getAlertMethod();
        Uri ringToneUri = null;

        // alert methods 1 and 3 get no ringtone
        if (alertMethod != 1 && alertMethod != 3) {
            // An empty URI falls back to the system default notification sound, and the
            // "Silent" value gets no ringtone.
            if (TextUtils.isEmpty(RingToneURI)) {
                ringToneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (!"Silent".equals(RingToneURI)) {
                ringToneUri = Uri.parse(RingToneURI);
            }
        }

        try {
            // The previous player is released before a new one is created, so repeated alerts do
            // not keep old players alive.
            if(mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            // The stream type is set before the data source and prepare, because MediaPlayer
            // applies it only before preparation.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(CommonApplication.getAppContext(), ringToneUri);
            // prepare is synchronous, so this call blocks the calling thread until the sound is
            // ready to play.
            mediaPlayer.prepare();
            // Volume is adjusted after preparation and before start, so the sound plays at the
            // reduced level from its first moment.
            adjustVolumeForCall(mediaPlayer);
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure is logged only at debug level, and the alert is then skipped without
            // sound.
            Logger2.logDebug("makeAlertSound() cated Exception : " + e, logTag);
        }
    }

    /**
     *<p>
     * The method to Remove Channel isShown.
     * if isShown, Do not show chat noti
     * @param chatRoomId
     */
    public synchronized boolean removeChannelShown(long chatRoomId) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("[removeChannelIsShown] clientChatRoomId : " + String.valueOf(chatRoomId), logTag);
        }
        // Clears every recorded room whatever id is passed, and always returns true.
        shownChannelIds.clear();
        return true;
    }

    /**
     *<p>
     * The method to Remove message thread isShown.
     * if isShown, Do not show chat noti
     * @param channelId
     */
    public synchronized boolean removeMessageThreadShown(long channelId) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("[removeMessageThreadIsShown] clientChannelId : " + String.valueOf(channelId), logTag);
        }
        // Clears every recorded thread whatever id is passed, and always returns true.
        shownMessageThreadIds.clear();
        return true;
    }

    /**
     * The method to Remove Mute Day
     *
     * @param day
     */
    public void removeMuteDay(int day) {
        // Maps a Calendar weekday constant to its stored flag and clears it; a value outside 1 to
        // 7 changes no flag but still runs the steps below.
        switch (day) {
            case Calendar.SUNDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN, false);
                break;
            case Calendar.MONDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON, false);
                break;
            case Calendar.TUESDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE, false);
                break;
            case Calendar.WEDNESDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED, false);
                break;
            case Calendar.THURSDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR, false);
                break;
            case Calendar.FRIDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI, false);
                break;
            case Calendar.SATURDAY :
                NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT, false);
                break;
        }

        // The removal is written to the lifecycle file log, and a failure there is only logged.
        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            logger.writeInfo( "BNM", "Mute Remove : "+day);
        } catch (Exception e) {
            Logger2.logError("Mute Remove Exception", "BNM");
        }


        // When this was the last selected day, the mute type is set to 0, which getMuteState reads
        // as MUTE_OFF; the message below is posted either way.
        int count = getAlertDays().size();
        if (count==0)
            NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);

        MessageBus2.sendEmpty(50000);
    }

}
