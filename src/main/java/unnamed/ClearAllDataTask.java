/*
 * Wipes the app's stored data on a background thread and reports the outcome to a listener.
 * doInBackground scrambles message contents, optionally snapshots settings and the ids of muted
 * chatrooms, removes notification channels, closes the database, deletes shortcuts, logs and
 * external media, resets request queues, and tells the security, messaging and notification
 * modules to clear themselves. The instance field step records how far that sequence got. Its
 * finally block uses step to decide whether to delete the data directory, empty every preference
 * store and, when backup is on, write the snapshot back. The static running flag is set when a
 * task is constructed and cleared in onPostExecute.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.sdk.util.PaaSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Clears all stored app data.
 * ClearAllData
 */
public class ClearAllDataTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Kept for the task's lifetime and used for the database helper, shortcuts, external
     * directories, the data directory path and the backup file.
     */
    public Context context = null;
    /**
     * Static, so each new task overwrites it with its own context's simple class name and every
     * instance logs under the latest tag.
     */
    public static String logTag;
    /**
     * When true, settings and muted chatroom ids are read before the wipe and written back to
     * BackupPreferences and a file after it.
     */
    public boolean enableBackup;
    /**
     * Progress marker written inside doInBackground. The finally block treats any value of 3 or
     * more as far enough to finish the wipe. It is also logged at the end and in onPostExecute, so
     * a failure can be located by the last value reached; 8 is never assigned.
     */
    public int step = 0;
    public ActivityFinishedListener activityListener;
    /**
     * Shared by all instances. It becomes true as soon as any task is constructed, even before
     * execute, and false only in onPostExecute.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Static buffer of muted server chatroom ids, each followed by ':'. collectServerChatroomIds
     * fills it before the wipe and backupAlarmToFile writes it out afterwards. It keeps its
     * previous value when collection fails.
     */
    public static String serverChatroomIds = "";

    /**
     * Snapshot of settings filled by loadSettings and written to BackupPreferences by
     * saveSettingsToBackup. Fields declared with wrapper types (Integer, Boolean) can hold null,
     * while primitive fields make loadSettings throw if the store returns null.
     */
    public Integer localEnglishNameDisplay;
    public boolean showProfileImages;
    public Boolean userDetailDisplay;
    public boolean contactSortType;
    public Integer chatListSortType;
    public String chatFontSizeType;
    public boolean enterKeyToSend;
    public String roomWallpaper;
    public Boolean autoFitScreen;
    public boolean keyboardEnterKeyToSend;
    public boolean vchatNotification;
    public boolean showVchatStartPopup;
    public Boolean instantSearch;
    public int turnNoti;
    public int alertMethod;
    public int alertVibration;
    public boolean alertVibrationVibeOnly;
    public String alertRingtoneUri;
    public boolean showMessage;
    public boolean showPicture;
    public boolean showName;
    public int popupDisplay;
    public boolean ledEnabled;
    public int notiPanelType;
    public int muteAlertType;
    public boolean muteAlertRepeat;
    public long alertCurrentTime;
    public long muteAlertBegin;
    public long muteAlertEnd;

    public boolean alertDaySun;
    public boolean alertDayMon;
    public boolean alertDayTue;
    public boolean alertDayWed;
    public boolean alertDayThu;
    public boolean alertDayFri;
    public boolean alertDaySat;
    public boolean keywordAlertOn;
    public String keywordRingtoneUri;
    public String keywordString;
    public int keywordVibration;
    public boolean keywordVibeOnly;
    public boolean mentionAlertOn;
    public String mentionRingtoneUri;
    public int mentionVibration;
    public boolean mentionVibeOnly;
    public boolean vipAlertOn;
    public String vipRingtoneUri;
    public String vipList;
    public int vipVibration;
    public boolean vipVibeOnly;
    public boolean muteGmtEnable;
    public int muteManuallyStartMinutes;
    public int muteManuallyEndMinutes;
    public String emailId;
    public Set<String> teamsGuideMenuOnBoarding;
    public Set<String> teamsGuideMenuOnBoardingV80;
    public int teamsGuideMenuOnBoardingVer;

    /**
     * Clear all data task
     *
     * @param context Context
     */
    public ClearAllDataTask(Context context, ActivityFinishedListener activityListener) {
        // Backup is off in this form; Boolean.FALSE is unboxed by the other constructor.
        this(context, Boolean.FALSE, activityListener);
    }

    /**
     * Clear all data task
     *
     * @param context        Context
     * @param enableBackup   if true, settings and muted chatroom ids are backed up
     * @param activityListener listener
     */
    public ClearAllDataTask(Context context, Boolean enableBackup, ActivityFinishedListener activityListener) {
        this.activityListener = activityListener;
        this.context = context;
        // Reads context.getClass(), so a null context throws here before running is set.
        logTag = context.getClass().getSimpleName();
        this.enableBackup = enableBackup;
        // Marked running at construction, not at execute, so isRunning is true from the moment a
        // task object exists.
        running.set(true);
    }

    /**
     * True from the construction of any task until that task's onPostExecute runs.
     */
    public static boolean isRunning() {
        return running.get();
    }

    /**
     * Called on the main thread from onPostExecute with the value doInBackground returned.
     */
    public interface ActivityFinishedListener {
        void onActivityFinished(boolean result);
    }

    @Override
    public Boolean doInBackground(Void... object) {
        Logger2.logError("**************************************************", logTag);
        Logger2.logError("                Clear All Data Start : " + enableBackup, logTag);
        Logger2.logError("**************************************************", logTag);
        // File logging sits in its own try so a logger failure cannot stop the wipe.
        try{
            FileLogger strFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            strFileLogger.writeInfo("CAD", "Clear All Data Start : " + enableBackup);
        }catch(Exception e){
            Logger2.logError("CAD Exception", "CAD");
        }
        try {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            // Runs before any other step, so message contents are scrambled even if a later step
            // throws and the task reports failure.
            MessageDataManager.scrambleMessageContents(resolver);

            /* Collect the values to back up */
            if(enableBackup) {
                loadSettings();
                collectServerChatroomIds();
            }

            clearNotificationChannel();
            // Closed before any files are removed. The whole data directory is deleted later in
            // the finally block.
            DatabaseHelperProvider.getInstance(context).close();

            /* file delete.*/
            step = 1;

            // Read before the shortcut and log clean-up and written back right after it. A null
            // version value fails the int unboxing and throws with step still 1, which makes the
            // task return false. clearPreferences later calls clear on this store, so these values
            // outlast the task only through the three that saveSettingsToBackup copies.
            final Set<String> onBoarding = (Set<String>) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING);
            final Set<String> onBoardingV80 = (Set<String>) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_V80);
            final int onBoardingVer = (Integer) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_VER);
            final String onboardedUser = (String) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDED_USER);

            ShortcutUtils.uninstallAllShortcuts(context);
            PaaSLog.deleteFilesInDirectory();

           PolicyManager.getInstance().put(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING, onBoarding);
           PolicyManager.getInstance().put(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_V80, onBoardingV80);
           PolicyManager.getInstance().put(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_VER, onBoardingVer);
           PolicyManager.getInstance().put(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDED_USER, onboardedUser);

            // From here on the finally block counts the wipe as started: any exception after this
            // point still leads to the data directory being deleted and a true result.
            step = 2;
            step = 3;
            // Set true here and reset to false in the finally block after clearPreferences, so the
            // reset is not wiped along with the rest of the store.
            PolicyManager.getInstance().put(PreferenceKey.NEED_TO_DEREGISTRER, Boolean.TRUE);

            // Deletes external media only when storage is available and an external files
            // directory exists. Otherwise it only logs and moves on, so missing external storage
            // never fails the task.
            if (MessengerStorage.isStorageAvailable()) {
                if (context.getExternalFilesDir(null) != null) {
                    MediaFileUtils.deleteRecursively(new File(context.getExternalFilesDir(null).toString()));
                    MediaFileUtils.deleteRecursively(context.getExternalCacheDir());
                    MediaFileUtils.deleteDirectory(MessengerStorage.getCacheDir());
                    MediaFileUtils.deleteDirectory(MessengerStorage.getMessengerFilesDir());
                } else {
                    Logger2.logDebug("Failed to delete multimedia", logTag);
                }
            } else {
                Logger2.logDebug("Failed to delete multimedia cause storage Not enough", logTag);
            }

            step = 4;

            // Drops any pending HTTP requests and responses so queued work does not run after the
            // wipe.
            HttpQueueManager.getInstance().resetAllQueue();
            /* Reset All Request, Response Queue */


            /* Reset last Update time */
            MessagingModule.getInstance().put(PreferenceKey3.CHAT_LIST_INFO_LAST_UPDATE_TIME, 0L);
            // The last-update time is zeroed in both stores that hold it.
            PolicyManager.getInstance().put(PreferenceKey.CHAT_LIST_INFO_LAST_UPDATE_TIME, 0L);

            step = 5;
            // Each module is notified only if the ModuleManager returns it; a null module is
            // skipped and does not fail the task.
            ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
            if (securityModule != null) {
                securityModule.onClearAllData();
            }

            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
            if (messagingModule != null) {
                messagingModule.onClearAllData();
            }

            FavoriteChatManager.destroyInstance();

            step = 6;
            reserved();
            step = 7;
            NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
            if (notificationModule != null) {
                notificationModule.clearNotiStatically();
            }

            step = 9;

            try {
                // Shortcut disabling needs API 25 (N_MR1) or later. Its own try/catch means a
                // failure here is only logged and does not skip the remaining steps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShortcutUtils.disableAllShortcuts();
                }
            } catch (Exception e) {
                Logger2.logError(e.toString(), "ClearAllDataTask");
            }

            // When video chat calls are active, a NotificationState with id -1 and false is posted
            // on the shared messaging event bus.
            if(MigratoryUtils.hasActiveVchatCalls())
            {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(-1L, false));
            }
            step = 10;

            // Last step of the main sequence. Any exception thrown earlier in the try block skips
            // it, because the catch goes straight to the finally block.
            ComponentManager.disableAllComponents();
        } catch (Exception e) {
            // Exceptions are logged, not rethrown. The finally block then decides the result from
            // step alone.
            Logger2.logException(e, logTag);
        } finally {
            Logger2.logError("**************************************************", logTag);
            Logger2.logError("                Clear All Data End : " + step, logTag);
            Logger2.logError("**************************************************", logTag);
            // Example: if uninstallAllShortcuts throws, step is 1, so false is returned and the
            // data directory and preferences are left alone. If external media deletion throws,
            // step is 3, so the wipe below still runs and true is returned. Because this block
            // returns, its value is the result on every path.
            if (step < 3) {
                return Boolean.FALSE;
            }else{
                // Removes the app's whole data directory, including its files directory. The
                // backup file below is therefore written after this deletion, and the backup
                // values after clearPreferences, so the wipe does not remove them.
                MediaFileUtils.deleteDirectory(context.getApplicationInfo().dataDir);
                clearPreferences();
                PolicyManager.getInstance().put(PreferenceKey.NEED_TO_DEREGISTRER, Boolean.FALSE);
                SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, Boolean.FALSE);
                if(enableBackup) {
                    // Only BackupPreferences receives these values; clearPreferences does not
                    // touch that store.
                    saveSettingsToBackup();
                    backupAlarmToFile();
                }
            }

            return Boolean.TRUE;
        }
    }

    public final void reserved() {
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Cleared before the listener runs, so the listener already sees isRunning as false. If
        // the task is cancelled, AsyncTask calls onCancelled instead of this method, and the flag
        // is not reset here.
        running.set(false);
        if (Logger2.isDebugEnabled2()) {
            Logger2.logWarning("onPostExecute : " + result + " , step : " + step, logTag);
        }

        // With no listener, the result is only logged.
        if (activityListener == null) {
            return;
        }
        if (result) {
            activityListener.onActivityFinished(true);
        } else {
            activityListener.onActivityFinished(false);
        }
    }

    /**
     * Reads the current settings so that they can be backed up.
     */
    public final void loadSettings() {
        /**
         * CHATLIST
         */
        localEnglishNameDisplay = (Integer) PolicyManager.getInstance().get(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        // Unboxing into a primitive field throws a NullPointerException if the key has no value.
        // doInBackground catches it with step 0 and returns false.
        showProfileImages = (Boolean) PolicyManager.getInstance().get(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        // booleanValue is called explicitly, so a null here throws even though the field is a
        // Boolean.
        userDetailDisplay = ((Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_USER_DETAIL_DISPLAY)).booleanValue();
        contactSortType = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CONTACT_SORT_TYPE);
        chatListSortType = (Integer) PolicyManager.getInstance().get(PreferenceKey.CHAT_LIST_SORT_TYPE);


        /**
         * ROOM
         */
        chatFontSizeType = (String) PolicyManager.getInstance().get(PreferenceKey.CHAT_FONT_SIZE_TYPE);
        enterKeyToSend = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_ENTER_KEY_TO_SEND);

        // The wallpaper is read from SettingsCategory rather than PolicyManager;
        // saveSettingsToBackup writes it to BackupPreferences like the rest.
        roomWallpaper = (String) SettingsCategory.getInstance().get(SettingKey.SETTING_ROOM_WALLPAPER);
        /**
         * ROOM Detail
         */
        autoFitScreen = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_AUTO_FIT_SCREEN);
        keyboardEnterKeyToSend = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND);
        vchatNotification = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION);
        showVchatStartPopup = (Boolean) PolicyManager.getInstance().get(PreferenceKey.SHOW_VCHAT_START_POPUP);
        /**
         * SETTING
         */
        instantSearch = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);
        turnNoti = (Integer) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_TURN_NOTI);
        // The alert, vibration, ringtone, mute and keyword values come from NotificationChannels.
        // clearNotificationChannel, which runs after this, nulls only the channel id keys in that
        // store.
        alertMethod = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_METHOD);
        alertVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION);
        alertVibrationVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        alertRingtoneUri = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
        showMessage = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
        showPicture = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        showName = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_NAME);
        popupDisplay = (Integer) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        ledEnabled = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_LED);
        notiPanelType = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
        muteAlertType = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
        muteAlertRepeat = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);
        alertCurrentTime = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
        muteAlertBegin = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
        muteAlertEnd = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END);

        alertDaySun = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN);
        alertDayMon = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON);
        alertDayTue = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE);
        alertDayWed = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED);
        // The Thursday field is read from the _DAY_TUR key, and saveSettingsToBackup writes it
        // back under BACKUP_..._DAY_TUR.
        alertDayThu = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR);
        alertDayFri = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI);
        alertDaySat = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT);
        keywordAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
        keywordRingtoneUri = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI);
        keywordString = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_STRING);
        keywordVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        keywordVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);
        mentionAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
        mentionRingtoneUri = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI);
        mentionVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
        mentionVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);
        vipAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
        vipRingtoneUri = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI);
        vipList = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_LIST);
        vipVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP);
        vipVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);
        muteGmtEnable = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
        muteManuallyStartMinutes = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        muteManuallyEndMinutes = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

        // The email id comes from SecurityPreferences2, which clearPreferences clears along with
        // the others.
        emailId = (String) SecurityPreferences2.getInstance().get(ConfigKey.EMAIL_ID);

        // The same three on-boarding values that doInBackground re-puts are copied here into
        // fields so they can be written to the backup store after the wipe.
        teamsGuideMenuOnBoarding = (Set<String>) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING);
        teamsGuideMenuOnBoardingV80 = (Set<String>) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_V80);
        teamsGuideMenuOnBoardingVer = (Integer) PolicyManager.getInstance().get(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING_VER);
    }

    /**
     * Copies each field loadSettings filled into BackupPreferences under its BACKUP_ key. It is
     * meaningful only after loadSettings has run; otherwise it writes the fields' default values,
     * such as 0, false or null.
     */
    public final void saveSettingsToBackup() {
        /**
         * CHATLIST
         */
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_LOCAL_ENGLISH_NAME_DISPLAY, localEnglishNameDisplay);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_SHOW_PROFILE_IMAGES_FOR_CHATROOM, showProfileImages);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_USER_DETAIL_DISPLAY, userDetailDisplay);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CONTACT_SORT_TYPE, contactSortType);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_LIST_SORT_TYPE, chatListSortType);
        /**
         * ROOM
         */
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_FONT_SIZE_TYPE, chatFontSizeType);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_ENTER_KEY_TO_SEND, enterKeyToSend);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_SETTING_ROOM_WALLPAPER, roomWallpaper);
        /**
         * ROOM Detail
         */
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_AUTO_FIT_SCREEN, autoFitScreen);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_CHAT_KEYBOARD_ENTER_KEY_TO_SEND, keyboardEnterKeyToSend);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_VCHAT_NOTIFICATION, vchatNotification);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SHOW_VCHAT_START_POPUP, showVchatStartPopup);

        /**
         * SETTING
         */
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_INSTANT_SEARCH, instantSearch);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_TURN_NOTI, turnNoti);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_METHOD, alertMethod);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION, alertVibration);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY, alertVibrationVibeOnly);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_RINGTONE_URI, alertRingtoneUri);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_MESSAGE, showMessage);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_PICTURE, showPicture);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_SHOW_NAME, showName);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PRFF_SETTING_POPUP_DISPLAY, popupDisplay);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_LED, ledEnabled);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_NOTI_PANEL_TYPE, notiPanelType);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_TYPE, muteAlertType);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_REPEAT, muteAlertRepeat);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_CURRENT_TIME, alertCurrentTime);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_BEGIN, muteAlertBegin);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_END, muteAlertEnd);

        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SUN, alertDaySun);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_MON, alertDayMon);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUE, alertDayTue);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_WED, alertDayWed);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUR, alertDayThu);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_FRI, alertDayFri);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SAT, alertDaySat);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_ON, keywordAlertOn);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI, keywordRingtoneUri);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_KEYWORD_STRING, keywordString);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_KEYWORD, keywordVibration);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, keywordVibeOnly);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_ON, mentionAlertOn);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_RINGTONE_URI, mentionRingtoneUri);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_MENTION, mentionVibration);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, mentionVibeOnly);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_ON, vipAlertOn);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_RINGTONE_URI, vipRingtoneUri);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_VIP_LIST, vipList);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIP, vipVibration);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, vipVibeOnly);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_GMT_ENABLE, muteGmtEnable);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_START_MINUTES, muteManuallyStartMinutes);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_END_MINUTES, muteManuallyEndMinutes);

        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_EMAIL_ID, emailId);
        // Written from the task's own flag. This method runs only when enableBackup is true, so
        // the stored value is true.
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_ENABLE, enableBackup);

        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING, teamsGuideMenuOnBoarding);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING_V80, teamsGuideMenuOnBoardingV80);
        BackupPreferences.getInstance().put(BackupPrefKey.BACKUP_TEAMS_GUIDE_MENU_ON_BOARDING_VER, teamsGuideMenuOnBoardingVer);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void clearNotificationChannel(){
        NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannels and deleteNotificationChannel exist only from API 26 (O), hence
        // the runtime check alongside @TargetApi.
        if(notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try{
                List<NotificationChannel> lstNotiChannels = notificationManager.getNotificationChannels();
                Logger2.logError("NotificationSupport clearNotificationChannel() : " + lstNotiChannels.size(), logTag);
                // Deletes every channel the manager returns for this app, by its id.
                for(int iTmp = 0; iTmp < lstNotiChannels.size(); iTmp++){
                    notificationManager.deleteNotificationChannel(lstNotiChannels.get(iTmp).getId());
                    Logger2.logError("NotificationSupport delete Channel : " + lstNotiChannels.get(iTmp).getId(), logTag);
                }

                // After the channels are gone, the stored channel ids are set to null so they no
                // longer name deleted channels.
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_NORMAL_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_SECURE_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_KEYWORD_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_INCOMINGCALL_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_NONE_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_SYSTEM_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_SYNC_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_WAKE_MESSAGE, null);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_CHANNEL_ID_DISASTER_MESSAGE, null);

            }catch(Exception e){
                Logger2.logError("NotificationSupport clearNotificationChannel() Exception : " + e, logTag);
            }
        }
    }
    /**
     * Writes serverChatroomIds to a private file after the data directory has been deleted. Every
     * failure is logged and swallowed, so the task's result does not depend on it.
     */
    public final void backupAlarmToFile(){
        FileOutputStream backupAlarmDataStream = null;
        try{
            // Example: if no chatroom was muted, collectServerChatroomIds leaves the string empty,
            // so only "no data" is logged and no file is created.
            if(serverChatroomIds == null || TextUtils.isEmpty(serverChatroomIds)){
                try{
                    FileLogger strFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    strFileLogger.writeInfo("CAD", "Backup Alarm In File : no data");
                }catch(Exception e){
                    Logger2.logError("Backup Alarm In File : no data - Exception", "CAD");
                }
                return;
            }
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file. The bytes use the
            // platform default charset.
            backupAlarmDataStream = context.openFileOutput("knox_alarm.txt", 0);
            backupAlarmDataStream.write(serverChatroomIds.getBytes());
            // Closed here on success. The close in the finally block then has no further effect on
            // the already closed stream.
            backupAlarmDataStream.close();

            // Success is logged only when a file of that name exists under
            // MessengerStorage.getInternalFilesDir(), which is a separate path from the one
            // openFileOutput used above.
            File messengerDir = new File(MessengerStorage.getInternalFilesDir(), "knox_alarm.txt");
            if(messengerDir.exists()){
                {
                    try{
                        FileLogger strFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                        strFileLogger.writeInfo("CAD", "Backup Alarm In File Success");
                    }catch(Exception e){
                        Logger2.logError("Backup Alarm In File Success - Exception", "CAD");
                    }
                }
            }
        }catch(Exception e){
            try{
                FileLogger strFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                strFileLogger.writeInfo("CAD", "Backup Alarm In File Exception");
            }catch(Exception ee){
                Logger2.logError("Backup Alarm In File - Exception", "CAD");
            }
        }finally{
            // The stream is still open here only when write threw, so this close releases the file
            // handle in that case.
            try{
                if(backupAlarmDataStream != null){
                    backupAlarmDataStream.close();
                }
            }catch(IOException e){
                Logger2.logError("Backup Alarm In File - Exception", "CAD");
            }
        }
    }
    /**
     * Static: it reads through the messaging module and stores its output in the static
     * serverChatroomIds. A null messaging module throws inside the try and is only logged.
     */
    public static void collectServerChatroomIds(){
        char separator = ':';
        StringBuilder chatroomIds = new StringBuilder();
        ChatroomService4 aChatDataAccessor = ModuleManager.getInstance().getMessagingModule();
        // Try-with-resources closes the cursor on every path and skips the close when the cursor
        // is null.
        try (Cursor c = aChatDataAccessor.getOptionListOfChatRooms()){
            if (c != null && c.getCount() > 0) {
                // Resets the cursor before the first row so the while loop visits every row.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    int idxClientChatroomId = c.getColumnIndex(ChatroomColumn.CLIENT_CHATROOM_ID.getValue());
                    int idxOptionList = c.getColumnIndex(ChatroomField.OPTION_LIST.getValue());
                    // Each row is turned into a ChatroomEntity from its client id, with options
                    // parsed from the stored option list string. Rows whose entity or options are
                    // null are skipped.
                    ChatroomEntity chatroom = ChatroomEntity.fromClientId(c.getLong(idxClientChatroomId))
                            .setOptionsFromString(c.getString(idxOptionList));

                    if (chatroom == null) {
                        continue;
                    }

                    ChannelChangedEvent options = chatroom.getOptions();
                    if (options == null) {
                        continue;
                    }

                    // Only rooms whose options report alerts off are collected. Example: if rooms
                    // 101 and 205 are muted, the result is "101:205:", with a trailing separator.
                    if(options.isAlertOn(true) == false){
                        chatroomIds.append(c.getLong(c.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue())) + ""+separator);
                    }
                }
            }
            // Assigned only after the whole cursor has been read, so a failure part way through
            // leaves the previous value in place.
            serverChatroomIds = chatroomIds.toString();
        } catch (Exception e) {
            try{
                FileLogger strFileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                strFileLogger.writeInfo("CAD", "Backup Alarm In Memofy - Exception");
            }catch(Exception ee){
                Logger2.logError("Backup Alarm In Memofy : no data - Exception", "CAD");
            }
        }
    }

    /**
     * Empties each preference or cache store and then calls that class's static clear or reset
     * method. doInBackground runs this after the data directory has been deleted and before it
     * writes the deregister flag and the backup.
     */
    public final void clearPreferences() {
        MessagingModule.getInstance().clear();
        MessagingModule.clearInstance();

        BuddyManager.getInstance().clear();
        BuddyManager.clearInstance();

        MediaSingleton.getInstance().clear();
        MediaSingleton.resetInstance();

        NotificationChannels.getInstance().clear();
        NotificationChannels.reset();

        PolicyManager.getInstance().clear();
        PolicyManager.clearInstance();

        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();

        ShortcutSingleton.getInstance().clear();
        ShortcutSingleton.clearInstance();

        SettingsCategory.getInstance().clear();
        SettingsCategory.release();

        PaChatDrawerRequestStore.getInstance().clear();
        PaChatDrawerRequestStore.resetInstance();

        TeamsPolicyProvider.getInstance().clearAll();
        TeamsPolicyProvider.resetInstance();

        // SecurityPreferences2 is cleared a second time here, after the stores listed in between.
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();

        WorkspaceManager.getInstance().clearAll();
        WorkspaceManager.clearInstance();

        TChannelProvider.getInstance().clearAll();
        TChannelProvider.clearInstance();

        TMediaProvider.getInstance().clearAll();
        TMediaProvider.resetInstance();

        TBuddyManager.getInstance().clearAll();
        TBuddyManager.clearInstance();
    }
}
