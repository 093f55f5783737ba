/*
 * Creates and keeps up to date the Android notification channels the app posts through on API 26
 * and later, and hands callers a NotificationCompat.Builder bound to the right channel. Channel
 * IDs change over time: each type's current ID lives in the NotificationChannels store under its
 * AlertPrefKey, and initNotificationChannels fills any key that is still empty. Each
 * create*Notification method reads its key, creates the channel if the key is empty, and asks
 * isChannelRecreateNeeded whether the live channel still matches the sound, vibration, importance
 * and light it wants. If it does not, updateNotificationChannel stores a new timestamped ID,
 * creates that channel and deletes the old one. shouldShowPopup supplies the wanted importance for
 * message types, and below API 26 builders are made without a channel ID.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class NotificationChannelHelper {

    /**
     * Passed as the second argument to every Logger2 call in this class, so all of its log lines
     * share one tag.
     */
    public static final String TAG = "mj4";

    /**
     * ARGB int handed to setLightColor on every channel that enables lights. It also serves as the
     * non-zero ledColor that isChannelRecreateNeeded and updateNotificationChannel read as "lights
     * wanted".
     */
    private static final int LED_COLOR = 0xFF7AB9CA;
    /**
     * Android vibration patterns are milliseconds that alternate between waiting and vibrating,
     * starting with a wait. Here that means wait 100, vibrate 400, then a final 1000 entry. The
     * normal and keyword channels use it.
     */
    public static final long[] NORMAL_VIBRATION_PATTERN = new long[] {100, 400, 1000};
    /**
     * Seven entries, used by the secure channel: wait 80, vibrate 250, and so on, ending with
     * 1000. Its length of 7 differs from the normal pattern's 3, which is what
     * isChannelRecreateNeeded compares.
     */
    public static final long[] SECURE_VIBRATION_PATTERN = new long[] {80, 250, 80, 250, 80, 250, 1000};
    /**
     * Allocated as 600 zeros. initNotificationChannels sets each entry to 400 on API 26 and later,
     * so before that method has run, createIncomingCallNotification2 passes an all-zero array of
     * the same length.
     */
    public static final long[] INCOMING_CALL_VIBRATION_PATTERN = new long[600];

    static {
        // 메인 Looper Handler 생성 (결과는 사용하지 않음)
        new Handler(Looper.getMainLooper());
    }

    // Notification Channel Flow
    @TargetApi(Build.VERSION_CODES.O)
    public static void initNotificationChannels() {
        // Called at setup and again by resetNotificationChannels after it clears the keys. For
        // each of nine channel types it creates a channel only when the stored ID is null, so
        // repeated calls leave existing channels and their IDs alone. Afterwards it deletes seven
        // older fixed-ID channels if they still exist.
        Context context = CommonApplication.getAppContext();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // 수신 전화 진동 패턴 초기화
            for(int i=0;i<600;i++) {
                // Re-run on every call to this method. Writing 400 into each entry again changes
                // nothing, because the values are the same each time.
                INCOMING_CALL_VIBRATION_PATTERN[i] = 400;
            }

            Logger2.logWarning("initNotificationChannel()", TAG);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The vibration pattern has already been filled at this point. With no
            // NotificationManager, the method returns before any ID is stored and before any
            // channel is created or deleted, so every key stays null for the next call.
            if(notificationManager == null) {
                Logger2.logError("initNotificationChannel() notificationManager is Null!", TAG);
                return;
            }

            // NormalMessage Channel
            String normalNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE);
            Logger2.logWarning("normalNotiChannelID :" + normalNotiChannelID, TAG);
            // Only the stored ID decides whether a channel is created here. If the key holds an ID
            // whose channel no longer exists, this method leaves it alone, and the builder methods
            // handle that case when isChannelRecreateNeeded returns true for a missing channel.
            if(normalNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_normal);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create NORMAL_MESSAGE_CHANNEL channel", TAG );
                // The ID is the type's fixed prefix, then "_", then the current millisecond time.
                // updateNotificationChannel recognises the type by this prefix through startsWith,
                // so the prefix must stay identical in all three places it appears for each type.
                String channelId = "com.lansabex.mysinglesquare_1_NORMAL_MESSAGE_2015083291_" + System.currentTimeMillis();
                // The ID is saved before the channel is submitted. If createNotificationChannel
                // throws, the key is already set and a later call will not try again.
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE, channelId);
                // High importance with public lock-screen visibility, vibration on the normal
                // pattern and lights on. Any builder that wants different settings gets a
                // replacement channel from updateNotificationChannel rather than a change to this
                // one.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setVibrationPattern(NORMAL_VIBRATION_PATTERN);
                channel.enableLights(true);
                channel.setLightColor(LED_COLOR);
                notificationManager.createNotificationChannel(channel);
            }

            // SecureMessage Channel
            String secureNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE);
            Logger2.logWarning("secureNotiChannelID :" + secureNotiChannelID, TAG);
            if(secureNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_secure);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create SECURE_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_2_SECURE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE, channelId);
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setDescription(description);
                channel.enableVibration(true);
                // The secure type differs from the normal and keyword types only in using the
                // seven-entry pattern. That different length is what makes isChannelRecreateNeeded
                // tell the two setups apart.
                channel.setVibrationPattern(SECURE_VIBRATION_PATTERN);
                channel.enableLights(true);
                channel.setLightColor(LED_COLOR);
                notificationManager.createNotificationChannel(channel);
            }

            // KeywordMessage channel
            String keywordNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE);
            Logger2.logWarning("keywordNotiChannelID :" + keywordNotiChannelID, TAG);
            if(keywordNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_keyword);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create KEYWORD_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_3_KEYWORD_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE, channelId);
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setVibrationPattern(NORMAL_VIBRATION_PATTERN);
                channel.enableLights(true);
                channel.setLightColor(LED_COLOR);
                notificationManager.createNotificationChannel(channel);
            }

            // IncomingCallMessage channel
            String incomingcallNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE);
            Logger2.logWarning("incomingcallNotiChannelID :" + incomingcallNotiChannelID, TAG);
            if(incomingcallNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_incomingcall);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create INCOMINGCALL_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_4_INCOMINGCALL_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE, channelId);
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // No sound and no vibration, and unlike the message channels there is no light
                // colour. The incoming-call builder then asks for a matching setup with a null
                // ringtone and a 0 light colour.
                channel.setSound(null, null);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }

            // NoNotiMessage channel
            String noneNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
            Logger2.logWarning("noneNotiChannelID :" + noneNotiChannelID, TAG);
            if(noneNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_none);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create NONE_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, channelId);
                // Low importance, silent, no vibration and no lights. Calling
                // isChannelRecreateNeeded with (null, null, false, 0) matches this channel
                // exactly, so createNoneMessageNotification normally reuses it as it is.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            // System Notification channel
            String systemNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE);
            Logger2.logWarning("systemNotiChannelID :" + systemNotiChannelID, TAG);
            if(systemNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_system);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create SYSTEM_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_6_SYSTEM_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE, channelId);
                // Created at high importance, while createSystemMessageNotification asks for high
                // importance only when shouldShowPopup is true. When it is false, the first
                // builder call swaps this channel for a default-importance one.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            // Sync Notification channel
            String syncNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE);
            Logger2.logWarning("syncNotiChannelID :" + syncNotiChannelID, TAG);
            if(syncNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_sync);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create SYNC_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_7_SYNC_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE, channelId);
                // IMPORTANCE_NONE with secret lock-screen visibility. Notifications on this
                // channel are not shown to the user.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_NONE);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            // Wake Notification channel
            String wakeNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE);
            Logger2.logWarning("wakelNotiChannelID :" + wakeNotiChannelID, TAG);
            if(wakeNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_wake);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create WAKE_MESSAGE_CHANNEL channel", TAG );
                String channelId = "com.lansabex.mysinglesquare_8_WAKE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE, channelId);
                // Created silent and without vibration. createWakeMessageNotification later
                // compares it with the ringtone and pattern it is given, so a non-null ringtone or
                // pattern there causes a replacement channel.
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);
            }

            // Disaster Notification channel
            String disasterNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE);
            Logger2.logWarning("disasterNotiChannelID :" + disasterNotiChannelID, TAG);
            if(disasterNotiChannelID == null) {
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_disaster);
                String description = CommonUtils.getStringSafe( CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                Logger2.logWarning( "create CHANNEL_ID_DISASTER_MESSAGE channel", TAG );
                // The disaster type is stored under the DISASTER key but uses the
                // _9_URGENT_MESSAGE_ prefix. updateNotificationChannel matches that prefix, not
                // the key name.
                String channelId = "com.lansabex.mysinglesquare_9_URGENT_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE, channelId);
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.enableLights(true);
                channel.setLightColor(LED_COLOR);
                notificationManager.createNotificationChannel(channel);
            }

            // 기존 Channel들 삭제
            // 이전 HighMessage Channel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareHIGH2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_HIGH_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareHIGH2015083291");
            }
            // 이전 DefaultChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareDEFAULT2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_DEFAULT_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareDEFAULT2015083291");
            }
            // 이전 HighLedChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareHIGH_LED2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_HIGH_LED_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareHIGH_LED2015083291");
            }
            // 이전 DefaultLedChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareDEFAULT_LED2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_DEFAULT_LED_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareDEFAULT_LED2015083291");
            }
            // 이전 HighVchatChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareHIGH_VCHAT2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_HIGH_VCHAT_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareHIGH_VCHAT2015083291");
            }
            // 이전 DefaultVchatChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareDEFAULT_VCHAT2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_DEFAULT_VCHAT_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareDEFAULT_VCHAT2015083291");
            }
            // 이전 NoNotiChannel 삭제
            if(notificationManager.getNotificationChannel("com.lansabex.mysinglesquareNONE2015083291") != null) {
                Logger2.logWarning("delete IMPORTANT_NONE_CHANNEL channel", TAG);
                notificationManager.deleteNotificationChannel("com.lansabex.mysinglesquareNONE2015083291");
            }

        }

    }

    /**
     * The type Popup display.
     */
    public enum PopupDisplayType {
        /**
         * Always popup display type.
         */
        ALWAYS (0),
        /**
         * Screen on popup display type.
         */
        SCREEN_ON (1),
        /**
         * Off popup display type.
         */
        OFF (2);

        /**
         * Compared against the stored popup-display setting in shouldShowPopup: 0 means always, 1
         * means only while the screen is on, 2 means never.
         */
        public int code;

        PopupDisplayType(int code) {
            this.code = code;
        }

        /**
         * Gets code.
         *
         * @return code code
         */
        public int getCode() {
            return code;
        }
    }

    /**
     * Returns true only when every condition holds: the type is NOTI_ALARM, the device-maker check
     * or desktop mode passes, no call is in progress by either check, a popup or keyword was
     * requested, and the stored display setting allows it. The message and system builders use the
     * result as the importance they want.
     */
    public static boolean shouldShowPopup(int notiType, boolean bRequestPopup, boolean bKeyword) {

        // The stored setting is read as an Object and cast to int. It must hold one of the
        // PopupDisplayType codes, because any other value fails both the ALWAYS and SCREEN_ON
        // tests and gives false.
        int popupType = (int) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        // Worked case: a NOTI_ALARM with bRequestPopup true, no call, and stored setting 1 gives
        // true with the screen on and false with it off. Setting 0 ignores the screen state, and
        // setting 2 gives false in every case.
        boolean bPopup = (notiType == ChatNotiManager.NotiType.NOTI_ALARM.getValue())
               && (DeviceUtil.isSamsungDevice() || DesktopModeChecker.getInstance().isDesktopModeEnabled())
                && MigratoryUtils.isNotInCall()
                && !DeviceUtils.isOnCall(CommonApplication.getAppContext())
                && (bRequestPopup || bKeyword)
                && (popupType == PopupDisplayType.ALWAYS.getCode() || (popupType == PopupDisplayType.SCREEN_ON.getCode() && DeviceUtils.isScreenOn()));

        // Only logs the outcome. A toast line is written when the screen is on and a popup line
        // when it is off; the returned value is the same in both cases.
        if(bPopup) {
            if(DeviceUtils.isScreenOn()) {
                Logger2.logError("[QuickPanelUpdateService] <NOTI>NOTIFICATION SHOW TOAST", TAG);
            } else {
                Logger2.logError("[QuickPanelUpdateService] <NOTI>NOTIFICATION SHOW POPUP", TAG);
            }
        }
        return bPopup;
    }

    /**
     * Checks whether the channel differs from the requested settings and must be recreated.
     *
     * @param notificationChannelID the notification channel id
     * @param ringTone              the ring tone
     * @param vibrationVal          the vibration pattern
     * @param bHighImportant        whether high importance is wanted
     * @param ledColor              the led color, 0 for none
     * @return true if the channel is missing or differs
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isChannelRecreateNeeded(String notificationChannelID, Uri ringTone, long [] vibrationVal, boolean bHighImportant, int ledColor) {

        // Stays false on devices below API 26, so callers there never replace a channel. On API 26
        // and later, true means the caller should pass the same arguments on to
        // updateNotificationChannel.
        boolean bNeedRecreate = false;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // 설정값이 변경되었을 경우 Channel 삭제 후 Channel 다시 생성해야 함.
            NotificationChannel targetNotiChannel = notificationManager.getNotificationChannel(notificationChannelID);

            // A stored ID with no matching live channel, for example one the user or
            // resetNotificationChannels removed, counts as needing recreation. The caller's
            // updateNotificationChannel then creates a fresh one, and the delete of the old ID
            // finds nothing to remove.
            if(targetNotiChannel == null) {
                Logger2.logError("isNeedtoRecreateChannel::" + notificationChannelID + "::targetNotiChannel is NULL!", TAG);
                return true;
            } else {

                boolean isSame = false;
                // A null ringtone matches only a channel with no sound. Otherwise both URIs are
                // compared as strings, ignoring case.
                if(ringTone == null) {
                    isSame = targetNotiChannel.getSound() == null;
                } else {
                    isSame = (targetNotiChannel.getSound() != null) && targetNotiChannel.getSound().toString().equalsIgnoreCase(ringTone.toString());
                }
                boolean isSameVibe = false;
                // A null pattern matches any channel that does not vibrate. A non-null pattern
                // matches a vibrating channel whose pattern has the same number of entries; the
                // values themselves are not compared. So the stored 3-entry normal pattern matches
                // any 3-entry request.
                if(vibrationVal == null) {
                    isSameVibe = !targetNotiChannel.shouldVibrate();
                } else {
                    isSameVibe = (targetNotiChannel.shouldVibrate() && (targetNotiChannel.getVibrationPattern() != null) && (targetNotiChannel.getVibrationPattern().length == vibrationVal.length));
                }
                // Only HIGH versus not-HIGH is compared. A HIGH channel with a true flag matches,
                // and a LOW, DEFAULT or NONE channel with a false flag matches. A HIGH channel
                // with a false flag, like a fresh system channel when no popup is due, does not.
                boolean isSameImport = ((targetNotiChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH) && bHighImportant)
                                        || ((targetNotiChannel.getImportance() != NotificationManager.IMPORTANCE_HIGH) && !bHighImportant );

                boolean isSameLed = false;
                // A ledColor of 0 means "no lights" and matches a channel with lights off. Any
                // other value needs lights on and an exactly equal colour; for example, LED_COLOR
                // against a channel with lights on and LED_COLOR matches.
                if(ledColor == 0) {
                    isSameLed = !targetNotiChannel.shouldShowLights();
                } else {
                    isSameLed = targetNotiChannel.shouldShowLights() && (targetNotiChannel.getLightColor() == ledColor);
                }

                // A single mismatch among the four checks is enough to report that recreation is
                // needed. The log line shows which of the checks failed.
                if ( !isSame || !isSameVibe || !isSameImport || !isSameLed) {
                    bNeedRecreate = true;
                    Logger2.logError("2 targetNotiChannel :" + targetNotiChannel.getId() + ", isSameSound: " + isSame + ", isSameVibe :" + isSameVibe + ", isSameImportant :" + (isSameImport) + ", isSameLed: " + isSameLed, TAG);
                }
            }
        }
        return bNeedRecreate;
    }

    /**
     * Create disaster notification compat . builder.
     *
     * @param context      the context
     * @param ringTone     the ring tone
     * @param vibrationVal the vibration val
     * @param bEmergency   whether the disaster channel is used
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createDisasterNotification(Context context, Uri ringTone, long[] vibrationVal, boolean bEmergency) {

        // With bEmergency false the sentinel "DEFAULT_MESSAGE_CHANNEL" is chosen and the result is
        // the none-channel builder. With bEmergency true the disaster channel is used and is
        // expected to be HIGH with LED_COLOR lights and the given ringtone and pattern.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if(bEmergency) {
                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE);
            } else {
                currentNotiChannelID = "DEFAULT_MESSAGE_CHANNEL";
            }
            String msgLog = "1 createDisasterMessageNotification currentNotiChannelID:" + currentNotiChannelID;
            Logger2.logWarning(msgLog, TAG);

            // Reached only when the disaster key is empty. The channel is created with the bare
            // prefix, without a timestamp; it still starts with the _9_URGENT_ prefix, so
            // updateNotificationChannel can replace it later. The ID is read back from the store
            // right after it is saved.
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create DISASTER_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_disaster);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_9_URGENT_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(ringTone, null);
                channel.enableVibration(true);
                channel.setVibrationPattern(vibrationVal);
                channel.enableLights(true);
                channel.setLightColor(LED_COLOR);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE);
            }

            // The sentinel is compared ignoring case and never becomes a real channel. The real
            // disaster channel is checked with high importance and LED_COLOR, and the builder
            // takes the replacement's ID whenever a replacement was made.
            if (!currentNotiChannelID.equalsIgnoreCase("DEFAULT_MESSAGE_CHANNEL")) {
                if(isChannelRecreateNeeded(currentNotiChannelID, ringTone, vibrationVal, true, LED_COLOR)) {
                    NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, ringTone, vibrationVal, true, LED_COLOR);
                    builder = new NotificationCompat.Builder(context, notiChannel.getId());
                } else {
                    builder = new NotificationCompat.Builder(context, currentNotiChannelID);
                }
            } else {
                builder = createNoneMessageNotification(context);
            }
        } else {
            // Below API 26 there are no channels, so the builder is made with the context only.
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    /**
     * Create incoming call notification compat . builder.
     *
     * @param context       the context
     * @param bCanVibration whether vibration is allowed
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createIncomingCallNotification2(Context context, boolean bCanVibration) {

        // Builds on the stored incoming-call ID, asking for a null ringtone, light colour 0, and
        // either the 600-entry pattern or no vibration. Unlike the other builders, it never
        // creates a channel when the key is empty.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // When the manager is missing, the builder is bound to whatever ID the NONE key holds.
            // No channel is created or checked on this path.
            if(notificationManager == null) {
                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
                builder = new NotificationCompat.Builder(context , currentNotiChannelID);
                Logger2.logError("createIncomingCallNotification() notificationManager is Null!", TAG);
                return builder;
            }

            // A null pattern asks for a non-vibrating channel. With bCanVibration true, the
            // 600-entry array is requested instead, so switching this flag between calls makes
            // isChannelRecreateNeeded report a mismatch and the channel is replaced.
            long[] vibrationVal =  null;
            if(bCanVibration) {
                vibrationVal = INCOMING_CALL_VIBRATION_PATTERN;
            }

            // Passed as the importance flag. It is true only when the device-maker check passes
            // and the screen is off, and then a HIGH channel is wanted; otherwise the channel must
            // not be HIGH. A screen-state change between calls can therefore replace the channel.
            boolean bNeedtoChekLED = (DeviceUtil.isSamsungDevice() && !DeviceUtils.isScreenOn());

            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE);
            Logger2.logWarning("1 createIncomingCallNotification currentNotiChannelID:" + currentNotiChannelID, TAG);

            if(isChannelRecreateNeeded(currentNotiChannelID, null, vibrationVal, bNeedtoChekLED, 0)) {
                NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, null, vibrationVal, bNeedtoChekLED, 0);
                builder = new NotificationCompat.Builder(context, notiChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, currentNotiChannelID);
            }

        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    /**
     * Create message notification compat . builder.
     *
     * @param context       the context
     * @param notiType      the noti type
     * @param bRequestPopup the b request popup
     * @param bKeyword      whether it is a keyword message
     * @param nChatroomType the chatroom type
     * @param ringTone      the ring tone
     * @param vibrationVal  the vibration val
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createMessageNotification2(Context context, int notiType, boolean bRequestPopup, boolean bKeyword, int nChatroomType, Uri ringTone, long[] vibrationVal) {

        // Picks one of three channels or the none channel from notiType, bKeyword, bRequestPopup
        // and the chatroom type. It then makes sure the chosen channel matches the ringtone,
        // pattern, popup-derived importance and LED setting before building on it.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;

        // Checked before the API level, so on any version a missing manager yields
        // createNoneMessageNotification's result.
        if(notificationManager == null) {
            builder = createNoneMessageNotification(context);
            Logger2.logError("createMessageNotification() notificationManager is Null!", TAG);
            return builder;
        }

        // Lights are wanted only when the stored LED setting is true. The value is cast from the
        // store and must be a Boolean. Otherwise ledColor stays 0, which isChannelRecreateNeeded
        // reads as "lights off".
        int ledColor = 0;
        boolean isSettingLED = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_LED);
        if(isSettingLED) {
            ledColor = LED_COLOR;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // This value becomes the wanted importance. Example: a keyword alarm with the screen
            // on and display setting 1 gives true, so a HIGH channel is kept. With setting 2 it
            // gives false, and the keyword channel is replaced by a default-importance one.
            boolean bHighImport = shouldShowPopup(notiType, bRequestPopup, bKeyword);

            // Routing: only NOTI_ALARM can reach a real channel. A keyword goes to the keyword
            // channel; otherwise bRequestPopup picks the secure channel for SECURE rooms and the
            // normal channel for other rooms. Every other case falls to the sentinel and so to the
            // none channel.
            if(notiType == ChatNotiManager.NotiType.NOTI_ALARM.getValue()) {
                if ( bKeyword ) {
                    currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE);
                    if(currentNotiChannelID == null) {
                        Logger2.logWarning( "create KEYWORD_MESSAGE_CHANNEL channel", TAG );
                        String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_keyword);
                        String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                        // As in the other builder fallbacks, the channel created here uses the
                        // bare prefix without a timestamp. Once updateNotificationChannel replaces
                        // it, the stored ID gains a timestamp suffix.
                        currentNotiChannelID = "com.lansabex.mysinglesquare_3_KEYWORD_MESSAGE_2015083291";
                        NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE, currentNotiChannelID);
                        NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        channel.setDescription(description);
                        channel.enableVibration(true);
                        channel.setVibrationPattern(NORMAL_VIBRATION_PATTERN);
                        channel.enableLights(true);
                        channel.setLightColor(LED_COLOR);
                        notificationManager.createNotificationChannel(channel);

                        currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE);
                    }
                } else {
                    if(bRequestPopup) {
                        if(nChatroomType == ChatroomType.SECURE.getCode()) {
                            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE);
                            if(currentNotiChannelID == null) {
                                Logger2.logWarning( "create SECURE_MESSAGE_CHANNEL channel", TAG );
                                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_secure);
                                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                                currentNotiChannelID = "com.lansabex.mysinglesquare_2_SECURE_MESSAGE_2015083291";
                                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE, currentNotiChannelID);
                                NotificationChannel channel = new NotificationChannel(currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                channel.setDescription(description);
                                channel.enableVibration(true);
                                channel.setVibrationPattern(SECURE_VIBRATION_PATTERN);
                                channel.enableLights(true);
                                channel.setLightColor(LED_COLOR);
                                notificationManager.createNotificationChannel(channel);

                                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE);
                            }
                        } else {
                            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE);
                            if(currentNotiChannelID == null) {
                                // Normal Channel 없을 경우 생성
                                Logger2.logWarning( "create NORMAL_MESSAGE_CHANNEL channel", TAG );
                                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_normal);
                                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                                currentNotiChannelID = "com.lansabex.mysinglesquare_1_NORMAL_MESSAGE_2015083291";
                                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE, currentNotiChannelID);
                                NotificationChannel channel = new NotificationChannel(currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                channel.setDescription(description);
                                channel.enableVibration(true);
                                channel.setVibrationPattern(NORMAL_VIBRATION_PATTERN);
                                channel.enableLights(true);
                                channel.setLightColor(LED_COLOR);
                                notificationManager.createNotificationChannel(channel);

                                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE);
                            }
                        }
                    } else {
                        // An alarm without a popup request and without a keyword is posted on the
                        // none channel, not on the normal one.
                        currentNotiChannelID = "DEFAULT_MESSAGE_CHANNEL";
                    }
                }
            } else {
                currentNotiChannelID = "DEFAULT_MESSAGE_CHANNEL";
            }

            Logger2.logWarning("1 createMessageNotification currentNotiChannelID :" + currentNotiChannelID, TAG);

            // Real channels go through the recreation check with all five wanted settings. The
            // builder then uses notiChannel.getId() because the stored ID has just changed when a
            // replacement was made.
            if(!currentNotiChannelID.equalsIgnoreCase("DEFAULT_MESSAGE_CHANNEL")) {
                if(isChannelRecreateNeeded(currentNotiChannelID, ringTone, vibrationVal, bHighImport, ledColor)) {
                    NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, ringTone, vibrationVal, bHighImport, ledColor);
                    builder = new NotificationCompat.Builder(context, notiChannel.getId());
                } else {
                    builder = new NotificationCompat.Builder(context, currentNotiChannelID);
                }
            } else {
                builder = createNoneMessageNotification(context);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    /**
     * Create sync message notification notification compat . builder.
     *
     * @param context        the context
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createSyncMessageNotification(Context context) {

        // The sync channel is wanted silent, without vibration, not HIGH and without lights. A
        // channel created here or by initNotificationChannels at IMPORTANCE_NONE matches those
        // settings, so it is normally reused as it is.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE);
            Logger2.logWarning("1 createSyncMessageNotification currentNotiChannelID:" + currentNotiChannelID, TAG);
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create SYNC_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_sync);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_7_SYNC_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_NONE);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE);
            }

            // A mismatch can come only from a changed live channel or a missing one. The
            // replacement keeps IMPORTANCE_NONE because updateNotificationChannel fixes the
            // importance for the _7_SYNC_ prefix.
            if(isChannelRecreateNeeded(currentNotiChannelID, null, null, false, 0)) {
                NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, null, null, false, 0);
                builder = new NotificationCompat.Builder(context, notiChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, currentNotiChannelID);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    /**
     * Create none message notification notification compat . builder.
     *
     * @param context        the context
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createNoneMessageNotification(Context context) {

        // Also serves as the fallback for the sentinel in the message and disaster builders, for a
        // missing manager in createMessageNotification2, and for createNotification on API 26 and
        // later.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
            Logger2.logWarning("1 createNoneMessageNotification currentNotiChannelID:" + currentNotiChannelID, TAG);
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create NONE_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_none);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
            }

            // The wanted settings (null, null, false, 0) match the LOW, silent, unlit channel.
            // updateNotificationChannel forces LOW again for the _5_NONE_ prefix.
            if(isChannelRecreateNeeded(currentNotiChannelID, null, null, false, 0)) {
                NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, null, null, false, 0);
                builder = new NotificationCompat.Builder(context, notiChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, currentNotiChannelID);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    /**
     * Create system message notification notification compat . builder.
     *
     * @param context        the context
     * @param bRequestPopup  the b request popup
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createSystemMessageNotification(Context context, boolean bRequestPopup) {
        // Runs in two stages. It first makes sure the none channel exists and matches its
        // settings, discarding that ID. It then resolves the system channel with the popup-derived
        // importance and returns a builder for the system channel only.
        NotificationCompat.Builder builder = null;
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // None Notification Channel 생성
            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
            Logger2.logWarning("1 createSystem(None)MessageNotification currentNotiChannelID:" + currentNotiChannelID, TAG);
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create NONE_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_none);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE);
            }

            // Only the side effects matter here: a replacement none channel is created and its ID
            // stored. The returned ID is read and dropped.
            if(isChannelRecreateNeeded(currentNotiChannelID, null, null, false, 0)) {
                updateNotificationChannel(currentNotiChannelID, null, null, false, 0).getId();
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The popup check runs as a NOTI_ALARM with no keyword, so only bRequestPopup, device
            // state, call state and the display setting decide it.
            boolean bHighImport = shouldShowPopup(ChatNotiManager.NotiType.NOTI_ALARM.getValue(), bRequestPopup, false);

            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE);
            Logger2.logWarning("1 createSystemMessageNotification currentNotiChannelID:" + currentNotiChannelID, TAG);
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create SYSTEM_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_system);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_6_SYSTEM_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE);
            }

            // Worked case: the system channel starts HIGH. With bHighImport false, the importance
            // check fails, so a new system channel is made at IMPORTANCE_DEFAULT, because the
            // _6_SYSTEM_ prefix takes its importance from the flag. A later true request replaces
            // it again at HIGH.
            if(isChannelRecreateNeeded(currentNotiChannelID, null, null, bHighImport, 0)) {
                NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, null, null, bHighImport, 0);
                builder = new NotificationCompat.Builder(context, notiChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, currentNotiChannelID);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }


    /**
     * Show notification void.
     *
     * @param notificationId the notification id
     * @param builder        the notification
     */
    public static void showNotification(int notificationId, Notification builder) {
        // Posts through NotificationManagerCompat on the application context. Posting again with
        // the same notificationId replaces the notification already shown under that ID.
        NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(notificationId, builder);
    }

    /**
     * Create notification compat . builder.
     *
     * @param context      the context
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createNotification(Context context) {

        // Gives a builder on the none channel on API 26 and later, so callers that need no special
        // channel still get a valid channel ID.
        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder =  createNoneMessageNotification(context);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }


    /**
     * Create wake message notification compat . builder.
     *
     * @param context      the context
     * @param ringTone     the ring tone
     * @param vibrationVal the vibration val
     * @return the notification compat . builder
     */
    public static NotificationCompat.Builder createWakeMessageNotification(Context context, Uri ringTone, long[] vibrationVal) {

        // The wake channel is wanted at HIGH importance with the given ringtone and pattern and no
        // lights. A ringtone or pattern that differs from what the live channel holds leads to a
        // replacement channel.
        String currentNotiChannelID;

        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE);
            Logger2.logWarning("1 createWakeMessageNotification currentNotiChannelID:" + currentNotiChannelID, TAG);
            if(currentNotiChannelID == null) {
                Logger2.logWarning( "create WAKE_MESSAGE_CHANNEL channel", TAG );
                String name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_wake);
                String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_8_WAKE_MESSAGE_2015083291";
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE, currentNotiChannelID);
                NotificationChannel channel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // The usage is set to notification so the ringtone plays as a notification sound.
                // updateNotificationChannel uses the same audio attributes for replacements.
                channel.setSound(ringTone, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                channel.enableVibration(true);
                channel.setVibrationPattern(vibrationVal);
                channel.enableLights(false);
                notificationManager.createNotificationChannel(channel);

                currentNotiChannelID = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE);
            }

            // Example: the channel created by initNotificationChannels has no sound. Passing a
            // non-null ringtone here fails the sound check, so the first call replaces that
            // channel with one carrying the ringtone.
            if(isChannelRecreateNeeded(currentNotiChannelID, ringTone, vibrationVal, true, 0)) {
                NotificationChannel notiChannel = updateNotificationChannel(currentNotiChannelID, ringTone, vibrationVal, true, 0);
                builder = new NotificationCompat.Builder(context, notiChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, currentNotiChannelID);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }
    /**
     * 알림 채널 리셋 (8.0 미만에서는 동작하지 않음)
     */
    public static void resetNotificationChannels() {
        // Below API 26, or without a manager, the method returns without touching the stored IDs.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return;

        Context context = CommonApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        try {
            // Every channel the app has registered is listed, not only the nine types, so any
            // other channels it created are removed as well.
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            Logger2.logError("resetNotificationChannel() : " + channels.size(), TAG);

            for(int i=0;i<channels.size();i++) {
                notificationManager.deleteNotificationChannel(channels.get(i).getId());
                Logger2.logError("delete Channel : "+channels.get(i).getId(), TAG);

            }

            // The IDs are cleared after the deletions, so initNotificationChannels sees every key
            // as null and recreates all nine channels under fresh timestamped IDs.
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE, null);
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE, null);

            //초기화
            NotificationChannelHelper.initNotificationChannels();
        } catch (Exception e) {
            // Any exception stops the rest of the sequence. Channels already deleted stay deleted,
            // and keys or channels not yet reached keep their earlier state.
            Logger2.logError("resetNotificationChannel() Exception : " + e, TAG);
        }
    }

    /**
     * 기존 Channel을 새 ID의 Channel로 교체하고 새 ID를 저장한다.
     *
     * @param notificationChannelID the old channel id
     * @param ringTone              the ring tone
     * @param vibrationVal          the vibration val
     * @param bHighImport           whether high importance is wanted
     * @param ledColor              the led color, 0 for none
     * @return the new channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel updateNotificationChannel( String notificationChannelID, Uri ringTone, long [] vibrationVal, boolean bHighImport, int ledColor) {

        // The platform keeps a channel's sound, vibration and importance once it has been created,
        // so a change is made by switching to a new ID. A fresh timestamp suffix gives each
        // replacement its own ID instead of reusing a deleted one.
        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String name = "";
            String description = "";
            String currentNotiChannelID = "";

            // The old ID is matched by type prefix, so both the bare fallback IDs and timestamped
            // IDs are recognised. The matching branch builds the new ID as that prefix plus "_"
            // plus the current milliseconds, and stores it under the type's key before the channel
            // exists.
            if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_1_NORMAL_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_normal);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_1_NORMAL_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_2_SECURE_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_secure);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_2_SECURE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_3_KEYWORD_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_keyword);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_3_KEYWORD_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_4_INCOMINGCALL_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_incomingcall);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_4_INCOMINGCALL_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_none);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_6_SYSTEM_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_system);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_6_SYSTEM_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_8_WAKE_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_wake);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_8_WAKE_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_7_SYNC_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_sync);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_7_SYNC_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE, currentNotiChannelID);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_9_URGENT_MESSAGE_2015083291")) {
                name = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.notification_channel_disaster);
                description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.notification_channel_description);
                currentNotiChannelID = "com.lansabex.mysinglesquare_9_URGENT_MESSAGE_2015083291_" + System.currentTimeMillis();
                NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE, currentNotiChannelID);
            }
            // The channel is first built at DEFAULT importance and then set by prefix. NONE
            // becomes LOW, WAKE and URGENT become HIGH, and SYNC becomes NONE; any other type
            // takes HIGH or DEFAULT from bHighImport.
            notificationChannel = new NotificationChannel( currentNotiChannelID, name, NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_5_NONE_MESSAGE_2015083291")) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_8_WAKE_MESSAGE_2015083291")) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_7_SYNC_MESSAGE_2015083291")) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
            } else if (notificationChannelID.startsWith("com.lansabex.mysinglesquare_9_URGENT_MESSAGE_2015083291")) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            } else if (bHighImport) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            } else {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            }

            notificationChannel.setDescription(description);
            // The ringtone and pattern are copied from the request as given, so null leaves the
            // new channel silent or without a pattern. The same arguments then pass
            // isChannelRecreateNeeded on the next call.
            notificationChannel.setSound(ringTone, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setVibrationPattern(vibrationVal);
            // A ledColor of 0 turns lights off. Any other value turns them on with that exact
            // colour, which matches how isChannelRecreateNeeded compares lights.
            if(ledColor != 0) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(ledColor);
            } else {
                notificationChannel.enableLights(false);
            }
            Logger2.logError("3 update ##old :" + notificationChannelID + ",  ##new :" + notificationChannel, TAG);

            // The new channel is registered before the old ID is deleted, so the type has a live
            // channel under one of its IDs throughout. The caller builds on the returned channel's
            // ID, which is also the one now stored.
            notificationManager.createNotificationChannel(notificationChannel);

            // 기존 Channel 삭제
            notificationManager.deleteNotificationChannel(notificationChannelID);
        }
        // Returns null below API 26. The callers that use getId() on the result only call this
        // method after isChannelRecreateNeeded returned true, which happens only on API 26 and
        // later.
        return notificationChannel;
    }

}
