/*
 * Collects diagnostic material for a support email and packs it into one zip file. createLogZip
 * drives the whole path: it writes per-chatroom option lines into the message log, dumps logcat
 * and a text device and settings report into app-private files, then gathers the app's log files,
 * id-matched files from the temporary directory and an optional extra log. After a four-second
 * pause it streams every listed file that still exists into one archive and returns a file Uri for
 * it, or null. The stream helpers each wrap one I/O step and log their IOException instead of
 * throwing, so a failing file is skipped or truncated rather than aborting the archive. The static
 * extraLogPath is the only shared state and must be set before createLogZip runs for its file to
 * be included.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds only static members and no instance state, so every method is called on the class itself.
 */
public class EmailLogHelper {

    /**
     * Path of an optional extra log file, null until some caller assigns it; addExtraLogFile reads
     * it once, each time an archive is built.
     */
    public static String extraLogPath;

    // **** Old Email Logs ****
    public static final String getLogcatDump(Context context) {
        // Passing null makes readLogcat run logcat without a tag filter, so the dump holds every
        // buffered line this process is allowed to read.
        return readLogcat(context, null);
    }

    /**
     * Builds a header of device and app version fields followed by a one-shot logcat dump read
     * line by line from a child process. Returns an empty string if the process cannot be started;
     * on a read error it returns whatever was collected up to that point, header included.
     */
    public static final String readLogcat(Context context, String packageName) {
        final String handPhone = "Brand: " + android.os.Build.BRAND + "\n";
        final String manufacturer = "Manufacturer: " + android.os.Build.MANUFACTURER + "\n";
        final String model = "Model: " + android.os.Build.MODEL + "\n";
        final String apiVersion = "API Version: " + android.os.Build.VERSION.SDK + "\n";

        PackageManager pkgManager = context.getPackageManager();
        String appName = "";
        int appVersion = 0;
        // Package info is fetched twice, once per field; if the package cannot be found both keep
        // their defaults, an empty name and code 0, and the header is still written.
        try {
            appName = pkgManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionName;
            appVersion = pkgManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }
        final String applicationName = "Application Version Name: " + appName + "\n";
        final String applicationVersion = "Application Version Code: " + appVersion + "\n";

        final String  deviceDetails = handPhone +
                                            manufacturer +
                                            model +
                                            apiVersion +
                                            applicationName +
                                            applicationVersion;

        String[] prog;
        if (packageName == null) {
            // The -d flag makes logcat dump its buffer and exit instead of following it, which is
            // what lets the read loop below reach end of stream; -v time prefixes each line with a
            // timestamp.
            prog = new String[]{"logcat", "-d", "-v", "time"};

        } else {
            // Appending ':V' turns the name into a logcat filter spec at verbose priority, and the
            // trailing '*:S' silences every other tag, so a name of MyTag runs logcat -d -v time
            // MyTag:V *:S.
            packageName = packageName + ":V";
            prog = new String[]{"logcat", "-d", "-v", "time", packageName, "*:S"};
        }


        Process process = null;
        try {
            // If the process cannot be launched the method returns an empty string, so
            // writeLogcatFile then writes an empty file without even the device header.
            process = Runtime.getRuntime().exec(prog);
        } catch (IOException e) {
            e.printStackTrace();

            return "";
        }

        // readLine strips the original line terminators, so each line is re-terminated with the
        // platform separator.
        final String LINE_SEPARATOR = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        String line;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            sb.append("---------------------------------------------------------------\n");
            sb.append(deviceDetails);
            sb.append("---------------------------------------------------------------\n");

            // Ends when logcat closes its output after finishing the dump; an IOException here
            // keeps the lines already appended.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append(LINE_SEPARATOR);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    // **** New Email Logs ****
    public static void addExtraLogFile(ArrayList<File> files) {
        // TextUtils.isEmpty treats null and "" alike, so an unset path adds nothing; existence is
        // checked at call time, so a file created later in the same run is not picked up.
        if (!TextUtils.isEmpty(extraLogPath)) {
            File extra = new File(extraLogPath);
            if (extra.exists()) {
                files.add(extra);
            }
        }
    }

    /**
     * Appends the current file of nine FileLogger types and the backup file of five of them,
     * joining the directory and file name by plain concatenation, so path must already end with a
     * separator. Files are added whether or not they exist; the zip loop in createLogZip drops the
     * missing ones.
     */
    public static void addAppLogFiles(ArrayList<File> files, String path) {
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.DEFAULT_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.LIFECYCLE_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.BUDDY_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.MSG_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.SETTING_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.ACTIVITY_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.MEMO_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.WORKSPACE_LOG)));
        files.add(new File(path + FileLogger.getFileName(FileLogger.LogType.CHANNEL_LOG)));

        // Backups are listed only for these five types; the buddy, message, setting and activity
        // logs contribute only their current file.
        files.add(new File(path + FileLogger.getBackupFileName(FileLogger.LogType.DEFAULT_LOG)));
        files.add(new File(path + FileLogger.getBackupFileName(FileLogger.LogType.LIFECYCLE_LOG)));
        files.add(new File(path + FileLogger.getBackupFileName(FileLogger.LogType.MEMO_LOG)));
        files.add(new File(path + FileLogger.getBackupFileName(FileLogger.LogType.WORKSPACE_LOG)));
        files.add(new File(path + FileLogger.getBackupFileName(FileLogger.LogType.CHANNEL_LOG)));
    }

    /**
     * Keeps plain files whose name contains the given id followed by an underscore, plus any file
     * named Analytics.txt in any letter case; with id 42, both 42_a.log and x_42_b.log match
     * because the test is a substring match anywhere in the name. A null or empty listing, which
     * listFiles gives for a missing or unreadable directory, adds nothing.
     */
    public static void addDeviceLogFiles(ArrayList<File> files, long userId, File[] logList) {
        if (logList != null && logList.length > 0) {
            for (File file : logList) {
                // Directories are skipped and not searched, so only the top level of the listing
                // is considered.
                boolean isFile = !file.isDirectory();
                if (isFile) {
                    if (file.getName().contains(userId + "_")) {
                        files.add(file);
                    } else if (file.getName().equalsIgnoreCase("Analytics.txt")) {
                        files.add(file);
                    }
                }
            }
        }
    }

    /**
     * Assembles a plain-text report in sections: service info, an encrypted block of account
     * identifiers, device info, server info, app setting values and device setting values, each
     * followed by a blank line. The encrypted block, the IMEI line and the two settings sections
     * sit in their own try blocks, so a failure there drops the rest of that block while later
     * sections are still appended. Exceptions from the other lines, such as the service info and
     * the connection, device and server lines, propagate to the caller.
     */
    public static final String buildDeviceReport(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        StringBuilder data = new StringBuilder();

        ModuleManager.getInstance().getSecurityModule();

        data.append("< Service info >");
        data.append("\n");
        data.append("Version : " + AppConfig.versionName);
        data.append("\n");
        data.append("VersionCode : " + AppConfig.versionCode);
        data.append("\n");
        data.append("Old Version : " + PolicyManager.getInstance().getValue(PreferenceKey.APP_OLD_VERSION));
        data.append("\n");
        data.append("First Install Time : " + AppInfo.firstInstallTime);
        data.append("\n");
        data.append("Last Update Time : " + AppInfo.lastUpdateTime);
        data.append("\n");
        data.append("Renew Secure : " + SecurityPreferences.getInstance().getValue(SecurityPreferenceKey.PREF_TRACE_RESET_PRIVATE_KEY));
        data.append("\n");
        data.append("SSO Enable : " + (Boolean) SecurityPreferences3.getInstance().getValue(SecurityPreferenceKey3.SSO_ACCESS_TOKEN_ENABLE));
        data.append("\n");
        data.append("Screen Capture Enable : " + ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_SCREEN_CAPTURE.name()));
        data.append("\n");

        try {
            // Email, server device id and user id are joined into one newline-separated string and
            // only its AesCipherUtil.encrypt output is written, between nine '[' and nine ']'
            // characters. If the lifecycle module or the encryption throws, the whole block is
            // left out and the error is logged only when error logging is enabled.
            ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
            String data1 = "Email : " + lifeCycle.getEmailId();
            String data2 = "Device Server id : " + lifeCycle.getDeviceId();
            String data3 = "User id : " + lifeCycle.getUserId();

            String tempEncLog = new StringBuilder()
                                        .append(data1).append("\n")
                                        .append(data2).append("\n")
                                        .append(data3).append("\n").toString();
            data.append("[[[[[[[[[").append(AesCipherUtil.encrypt(tempEncLog)).append("]]]]]]]]]");

            data.append("\n");
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, "SendEmailLog");
            }
        }
        // Appended even when the encrypted block failed, so the service section always ends with a
        // blank line before the device section.
        data.append("\n");

        data.append("< Device info >");
        data.append("\n");
        data.append("Manufacturer : " + Build.MANUFACTURER);
        data.append("\n");
        data.append("MODEL : " + Build.MODEL);
        data.append("\n");
        try {
            // getImei is compared against two fixed strings and only a two-letter marker is
            // written, never the value itself; any other value, including null, gives EL. If
            // getImei throws, the IMEI line is omitted entirely.
            if ("sq0108ua01".equals(DeviceUtil.getImei())) {
                data.append("IMEI : DE");
                data.append("\n");
            } else if ("rcmI0a024".equals(DeviceUtil.getImei())) {
                data.append("IMEI : RC");
                data.append("\n");
            } else {
                data.append("IMEI : EL");
                data.append("\n");
            }
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) { Logger2.logException(e, "SendEmailLog");}
        }
        data.append("Sim ISO2 : " + DeviceUtil.getSimCountryIso2());
        data.append("\n");
        // getActiveNetworkInfo is called twice; with no active network the else branch appends the
        // null it returned, so the line reads "Connection : null".
        data.append("Connection : " + ((manager.getActiveNetworkInfo() != null) ? manager.getActiveNetworkInfo().getTypeName() : manager.getActiveNetworkInfo()));
        data.append("\n");
        data.append("Device : " + Build.DEVICE);
        data.append("\n");
        data.append("SDK : " + Build.VERSION.SDK_INT);
        data.append("\n");
        data.append("BUILD_IDENTIFIER : " + Build.FINGERPRINT);
        data.append("\n");
        data.append("\n");

        data.append("< Server info >");
        data.append("\n");
        // Like the device lines above, these calls are outside any try block, so an exception here
        // ends the whole report and reaches the caller.
        data.append("Server type : " + MigratoryUtils.ServerEnvironment.resolve());
        data.append("\n");
        data.append("GLD server : " + HttpServerWhat.GLD.getServerAddress());
        data.append("\n");
        data.append("\n");
        // Each value is cast to its expected wrapper type before concatenation: a null prints as
        // "null", but a stored value of another type throws ClassCastException, which stops this
        // section at that line and logs only the message at info level.
        try {
            data.append("< Setting info >");
            data.append("\n");
            data.append("noti turn(0:always, 1:desktop, 2:off) : " + (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_TURN_NOTI));
            data.append("\n");
            data.append("noti method(0:Sound, 1:Vibration, 2:All, 3:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD));
            data.append("\n");
            data.append("noti vibeType(0:Always, 1:VibeOnly, 2:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION));
            data.append("\n");
            data.append("noti vibeOnly : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY));
            data.append("\n");
            data.append("noti ringtone : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI));
            data.append("\n");
            data.append("noti popup_display(0:Always, 1:ScreenOn, 2:Off) : " + (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY));
            data.append("\n");
            data.append("noti popup_message : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE));
            data.append("\n");
            data.append("noti popup_picture : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE));
            data.append("\n");
            data.append("noti popup_name : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_NAME));
            data.append("\n");
            //noti
            data.append("noti type : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE));
            data.append("\n");
            data.append("noti repeat : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT));
            data.append("\n");
            data.append("noti curr : " + (Long) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME));
            data.append("\n");
            data.append("noti begin : " + (Long) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN));
            data.append("\n");
            data.append("noti end : " + (Long) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END));
            data.append("\n");
            data.append("noti sun : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN));
            data.append("\n");
            data.append("noti mon : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON));
            data.append("\n");
            data.append("noti tue : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE));
            data.append("\n");
            data.append("noti wed : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED));
            data.append("\n");
            data.append("noti tur : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR));
            data.append("\n");
            data.append("noti fri : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI));
            data.append("\n");
            data.append("noti sat : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT));
            data.append("\n");
            data.append("noti GMT : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE));
            data.append("\n");
            data.append("noti start minutes: " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES));
            data.append("\n");
            data.append("noti end minutes  : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES));
            data.append("\n");
            //noti-MENTION
            data.append("noti mention : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON));
            data.append("\n");
            data.append("noti mention ringtone : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI));
            data.append("\n");
            data.append("noti mention vibeMode(0:Always, 1:VibeOnly, 2:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION));
            data.append("\n");
            data.append("noti mention vibeOnly : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION));
            data.append("\n");
            //noti-VIP
            data.append("noti vip : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON));
            data.append("\n");
            data.append("noti vip ringtone : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI));
            data.append("\n");
            data.append("noti vip list : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_VIP_LIST));
            data.append("\n");
            data.append("noti vip vibeMode(0:Always, 1:VibeOnly, 2:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP));
            data.append("\n");
            data.append("noti vip vibeOnly : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP));
            data.append("\n");
            //noti-KEYWORD
            data.append("noti keyword : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON));
            data.append("\n");
            data.append("noti keyword ringtone : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI));
            data.append("\n");
            data.append("noti keyword string : " + (String) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING));
            data.append("\n");
            data.append("noti keyword vibeMode(0:Always, 1:VibeOnly, 2:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD));
            data.append("\n");
            data.append("noti keyword vibeOnly : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD));
            data.append("\n");
            data.append("noti notification_panel(0:Always, 1:AlertOnly, 2:Off) : " + (Integer) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE));
            data.append("\n");
            data.append("noti notification_led : " + (Boolean) AlertPreferences.getInstance().getValue(AlertPrefKey.PREF_SETTING_LED));
            data.append("\n");

            data.append("chat pic : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM));
            data.append("\n");
            data.append("chat sort : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SORT_TYPE));
            data.append("\n");
            data.append("chat inviteOption(-1:Off, 0:1Hour, 1:6Hour, 2:2Days ) : " + (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION));
            data.append("\n");

            data.append("vchat noti : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION));
            data.append("\n");

            data.append("lock enable : " + (Boolean) SecurityPreferences3.getInstance().getValue(SecurityPreferenceKey3.LOCK_ENABLE));
            data.append("\n");
            data.append("lock style(0:NumberOnly, 1:Number+Char, 2:Fingerprint, 3:Iris) : " + (Integer) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE));
            data.append("\n");

            data.append("search : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH));
            data.append("\n");

            data.append("device night mode : " + DeviceUtil.isDarkMode());
            data.append("\n");
            data.append("night sync : " + (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC));
            data.append("\n");

            data.append("PIMS : " + (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_MEMO_ENABLE_PIMS));
            data.append("\n");
            data.append("MEMO MENU : " + (String) PolicyManager.getInstance().getValue(PreferenceKey.MEMO_ENABLE_MEMU));
            data.append("\n");

            data.append("TLS LIST : " + (String) PolicyManager.getInstance().getValue(PreferenceKey.TLS_SUPPORT_PROTOCOL_LIST));
            data.append("\n");
            data.append("\n");
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SendEmailLog");
        }

        // Audio, database, app-ops and package lookups use the application context, while the
        // power service uses the passed context. The nested try blocks mean a failure in the
        // database size, notification op or power checks drops only that part, while an audio
        // failure drops the whole section.
        try {
            data.append("< Device Setting info >");
            data.append("\n");
            AudioManager am = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // getRingerMode returns an AudioManager ringer mode constant, and each volume is the
            // raw stream index, not a percentage.
            data.append("RingerMode : " + am.getRingerMode());
            data.append("\n");
            data.append("noti vol : " + am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            data.append("\n");
            data.append("voice vol : " + am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
            data.append("\n");
            data.append("system vol : " + am.getStreamVolume(AudioManager.STREAM_SYSTEM));
            data.append("\n");

            try {
                // Only the byte size of the app database file is reported, and only when the file
                // exists.
                File file = new File(CommonApplication.getAppContext().getDatabasePath("squareformysingle.db").getAbsolutePath());
                if (file.exists()) {
                    data.append("File size : " + String.valueOf(file.length()));
                    data.append("\n");
                }
            } catch (Exception e1) {
                Logger2.logInfo(e1.getMessage(), "SendEmailLog");
            }

            try {
                // 19 이후 부터는 AppOpsManager 지원됨.
                if (Build.VERSION.SDK_INT >= 19) {
                    AppOpsManager localAppOpsManager = (AppOpsManager) CommonApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo appInfo = CommonApplication.getAppContext().getApplicationInfo();
                    String pkg = CommonApplication.getAppContext().getPackageName();
                    int i = appInfo.uid;

                    {
                        // checkOpNoThrow is located by reflection with the signature (int, int,
                        // String) and called with the op code named OP_POST_NOTIFICATION, the
                        // app's uid and its package name. It returns an AppOpsManager mode, where
                        // MODE_ALLOWED is 0 and MODE_IGNORED is 1. A missing method or failed
                        // invoke lands in the catch below, which logs the message and omits this
                        // line.
                        Class localClass = Class.forName(AppOpsManager.class.getName());
                        Class[] arrayOfClass = new Class[3];
                        arrayOfClass[0] = Integer.TYPE;
                        arrayOfClass[1] = Integer.TYPE;
                        arrayOfClass[2] = String.class;
                        Method localMethod = localClass.getMethod("checkOpNoThrow", arrayOfClass);
                        Object[] arrayOfObject1 = new Object[3];
                        int OP_POST_NOTIFICATION = 11;
                        arrayOfObject1[0] = Integer.valueOf(OP_POST_NOTIFICATION);
                        arrayOfObject1[1] = Integer.valueOf(i);
                        arrayOfObject1[2] = pkg;
                        Object[] arrayOfObject2 = arrayOfObject1;
                        Object invoke = localMethod.invoke(localAppOpsManager, arrayOfObject2);
                        // Reflection boxes an int return value, so the result arrives as an
                        // Integer and is unboxed here.
                        Integer integer = (Integer) invoke;
                        int op = integer.intValue();

                        data.append("notification mode(0: NotiOn, 1: NotiOff) : " + op);
                        data.append("\n");
                    }
                }
            } catch (Exception e1) {
                Logger2.logInfo(e1.getMessage(), "SendEmailLog");
            }

            // These checks share one try block, so an exception in an earlier one skips every line
            // after it, including the unguarded Sleeping Apps line.
            try {
                // 21 이후 부터는 power save 지원됨.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    data.append("PowerSave : " + powerManager.isPowerSaveMode());
                    data.append("\n");
                }

                // 24 이후 부터는 background restriction 지원됨.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    data.append("BGRestrict(1:Restrict Off, 2:Restrict Whitelisted, 3:Restrict Enabled) : " + manager.getRestrictBackgroundStatus());
                    data.append("\n");
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // booleanValue() unboxes the stored preference, so a null there throws
                    // NullPointerException and also drops the Sleeping Apps line below.
                    data.append("IgnoringBatteryOptimizations : " + powerManager.isIgnoringBatteryOptimizations(CommonApplication.getAppContext().getPackageName())
                            + ", popup DNSA: " + ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.BATTERY_OPTIMIZATION_DO_NOT_SHOW_AGAIN)).booleanValue()
                    );
                    data.append("\n");
                }

                // Two values share one output line; the Long cast lets a null end time print as
                // "null" instead of throwing.
                data.append("Sleeping Apps : " + DeviceUtils.isBackgroundRestricted2(CommonApplication.getAppContext()));
                data.append(", Popup Endtime : " + (Long) PolicyManager.getInstance().getValue(PreferenceKey.BACKGROUND_NETWORK_END_TIME));
                data.append("\n");
            } catch (Exception e1) {
                Logger2.logInfo(e1.getMessage(), "SendEmailLog");
            }

        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SendEmailLog");
        }

        return data.toString();
    }

    /**
     * Walks every chatroom option row from the messaging module and writes one compact line per
     * room into the MSG_LOG file under the tag SEL. The cursor is closed by try-with-resources; an
     * exception while reading rows is logged and ends the walk, while a failure to build or write
     * one line skips only that room. Fetching the module happens before the try, so an exception
     * there reaches the caller.
     */
    public static void logChatroomOptions() {
        ChatroomModule module = ModuleManager.getInstance().getMessagingModule();
        try (Cursor cursor = module.getOptionListOfChatRooms()) {
                if(cursor != null && cursor.getCount() > 0) {
                    // Rewinds to before the first row so the moveToNext loop starts at row 0 even
                    // if the cursor arrives already positioned.
                    cursor.moveToPosition(-1);
                    while(cursor.moveToNext()) {
                        final int clientChatroomIdColIdx = cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
                        final int optionListColIdx = cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue());

                        // The entity is built from the client id and its options parsed from the
                        // stored string; a row where this chain or its options give null writes
                        // nothing.
                        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(cursor.getLong(clientChatroomIdColIdx))
                                .setOptionsFromString(cursor.getString(optionListColIdx));

                        if(null != chatroomEntity) {
                            ChannelChangedEvent properties = chatroomEntity.getOptions();
                            if (null != properties) {
                                boolean alertOn = properties.isAlertOn(true);
                                boolean fixedTitle = properties.isFixedTitle(false);
                                boolean hasAllMember = properties.isHasAllMember(false);
                                int inviteOption = properties.getChatroomInviteOption(-2);
                                long serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
                                try {
                                    // Produces lines such as "cci:5,
                                    // sci:1200&ao:true&ft:false&am:false&io:0": client id, then
                                    // server id, then the four option values joined by '&'.
                                    String logData = new StringBuilder()
                                            .append("cci:" + chatroomEntity.getClientChatroomId())
                                            .append(", ")
                                            .append("sci:" + serverChatroomId)
                                            .append("&")
                                            .append("ao:" + alertOn)
                                            .append("&")
                                            .append("ft:" + fixedTitle)
                                            .append("&")
                                            .append("am:" + hasAllMember)
                                            .append("&")
                                            .append("io:" + inviteOption)
                                            .toString();
                                    // A new FileLogger is created for each row with the MSG_LOG
                                    // type, whose file name addAppLogFiles also collects.
                                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MSG_LOG).writeInfo("SEL", logData);
                                }catch (Exception ex) {
                                    // Only a fixed message is logged, without the exception, and
                                    // the loop moves on to the next row.
                                    Logger2.logError("SEL Exception", "SendEmailLog");
                                }
                            }
                        }
                    }
                }

        } catch (Exception e) {
            Logger2.logException(e, "SendEmailLog");
        }
    }

    /**
     * Blocks the calling thread for at least four seconds plus the logcat read. The chatroom
     * options are written first so they are in the message log before files are listed; the pause
     * comes after most files are listed but before any is read, so content appended during it is
     * still copied.
     */
    public static Uri createLogZip(Context context) {
        logChatroomOptions();

        ArrayList<File> logFiles = new ArrayList<>();

        // writeLogcatFile and writeDeviceInfoFile may return null; the null is still added and is
        // skipped by the file != null test in the zip loop.
        File logcatFile = writeLogcatFile(context);
        logFiles.add(logcatFile);

        File knoxFile = writeDeviceInfoFile(context);
        logFiles.add(knoxFile);

        // add app logs
        String path = MessengerStorage.getInternalTmpDir() + File.separator;
        // The separator appended to path above is what lets addAppLogFiles build file paths by
        // plain concatenation.
        addAppLogFiles(logFiles, path);

        // add knoxlab logs
        File knoxDir = new File(MessengerStorage.getInternalTmpDir());
        // The lifecycle module's device id is the id matched in file names, and listFiles may
        // return null for the directory, which addDeviceLogFiles treats as empty.
        addDeviceLogFiles(logFiles, ModuleManager.getInstance().getLifeCycleModule().getDeviceId(), knoxDir.listFiles());

        sleepBriefly();

        // ExtraLogger
        addExtraLogFile(logFiles);

        // prepare zip
        String zipLocation = MessengerStorage.getMessengerFilesDir();
        // FileOutputStream truncates an existing file, so each call replaces the previous archive
        // at this fixed name.
        File logTarget = new File(zipLocation, "knox.inf");

        // A null stream means the archive could not be opened; no archive is produced and the
        // method returns null.
        ZipOutputStream zipStream = createZipStream(logTarget);
        if(zipStream == null) {
            return null; // early exit...
        }

        // stream copy buffer
        byte[] buffer = new byte[1024];

        // iterate files to add them to zip
        for(File file : logFiles) {
            // Null or vanished files are skipped. A second file with an already used name, such as
            // an extra log named like a listed one, makes putNextEntry throw a ZipException, which
            // putZipEntry catches as an IOException, so only the first copy is kept.
            if(file != null && file.exists()) {
                // A true result means the entry could not be started, so the file is skipped
                // without being opened.
                boolean putFailed = putZipEntry(zipStream, file);

                // add target file to zip
                if(!putFailed) {
                    // open input stream for log file
                    FileInputStream fis = openFileStream(file);
                    // Skipping here leaves the entry just started open; the next putNextEntry or
                    // the final close finishes it, so it ends up empty in the archive.
                    if (fis == null) {
                        continue; // target is not found! skip this target.
                    }

                    // copy target file to the archive
                    copyStreamToZip(zipStream, buffer, fis);

                    // cleanup streams
                    closeInputStream(fis);
                    // Closing the entry finishes its compressed data, so it must follow the copy
                    // and come before the next putNextEntry.
                    closeZipEntry(zipStream);
                }
            }
        }

        // finalize
        closeZipStream(zipStream);

        // success
        if (isExistingFile(logTarget)) {
            // Success is judged only by the archive file existing, so files that failed to copy
            // still leave a smaller archive; Uri.fromFile gives a file-scheme Uri.
            return Uri.fromFile(logTarget);
        }

        return null;
    }

    /**
     * Opening a FileOutputStream creates or truncates the target; a missing parent directory or
     * lack of write permission gives FileNotFoundException, which is logged and turned into null.
     */
    public static ZipOutputStream createZipStream(File logTarget) {
        try {
            return new ZipOutputStream(new FileOutputStream(logTarget));

        } catch (FileNotFoundException fne) {
            Logger2.logException(fne, EmailLogHelper.class.getSimpleName());
        }

        return null;
    }

    /**
     * Each entry is named by the file's base name only, so files from different directories share
     * one flat namespace in the archive.
     */
    public static boolean putZipEntry(ZipOutputStream zipStream, File file) {
        try {
            // new entry for target log file ...
            zipStream.putNextEntry(new ZipEntry(file.getName()));

            return false; // success

        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }

        return true; // failed
    }

    /**
     * 파일 존재 여부
     * @param file
     */
    public static boolean isExistingFile(File file) {
        // Throws NullPointerException for a null file; createLogZip only passes its non-null
        // archive target.
        return file.exists();
    }

    /**
     * 보안모듈 컨택트 및 디바이스 내부 정보 스트림... 로그 작성
     * @param context
     */
    public static File writeDeviceInfoFile(Context context) {
        // openFileOutput writes into the app's private files directory, and the file is then
        // looked up under MessengerStorage.getInternalFilesDir; it is returned only if found
        // there, so both must name the same directory or the method returns null. MODE_PRIVATE
        // truncates, so each call replaces the previous report, and getBytes encodes with the
        // platform default charset, which is UTF-8 on Android.
        String knoxFileName = "knox.txt";
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(knoxFileName, Context.MODE_PRIVATE);
            String data = buildDeviceReport(context);
            outputStream.write(data.getBytes());
            // Closed here so the file is complete before the existence check; the second close in
            // finally has no effect on an already closed FileOutputStream.
            outputStream.close();

            // add device info file
            File file = new File(MessengerStorage.getInternalFilesDir(), knoxFileName);
            if (file.exists()) {
                return file;
            }

        } catch (FileNotFoundException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, EmailLogHelper.class.getSimpleName());
                }
            }
        }
        return null;
    }

    /**
     * 로그캣 파일 만들기...
     * @param context
     */
    public static File writeLogcatFile(Context context) {
        // Follows the same write-then-locate steps as writeDeviceInfoFile with the unfiltered
        // logcat dump; an empty dump still creates an existing empty file, which is returned.
        String logcatFileName = "log_cat.txt";
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(logcatFileName, Context.MODE_PRIVATE);
            String data = getLogcatDump(context);
            outputStream.write(data.getBytes());
            outputStream.close();

            File file = new File(MessengerStorage.getInternalFilesDir(), logcatFileName);
            if (file.exists()) {
                return file;
            }
        } catch (FileNotFoundException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, EmailLogHelper.class.getSimpleName());
                }
            }
        }
        return null;
    }

    /**
     * 4 second sleep
     */
    public static void sleepBriefly() {
        try {
            // An interrupt only shortens the wait; the exception is printed and createLogZip goes
            // on to build the archive.
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static FileInputStream openFileStream(File file) {
        try {
            // A file deleted or made unreadable between the caller's exists check and this call
            // gives null, which createLogZip skips.
            return new FileInputStream(file);
        } catch (FileNotFoundException fne) {
            Logger2.logException(fne, EmailLogHelper.class.getSimpleName());
        }
        return null;
    }

    /**
     * 입력 스트림을 zip 스트림으로 카피. zip은 버퍼에 카피함.
     * @param zipStream
     * @param buffer
     * @param fis
     */
    public static void copyStreamToZip(ZipOutputStream zipStream, byte[] buffer, FileInputStream fis) {
        // The caller's 1024-byte buffer is reused for every file, so a 2500-byte log is copied in
        // chunks of 1024, 1024 and 452 bytes. A read or write error stops the copy midway, leaving
        // a truncated entry that createLogZip still closes normally.
        try {
            int offset;
            // read returns -1 at end of stream; the > 0 test also stops on a 0 result, which
            // FileInputStream returns only for a zero-length buffer.
            while ((offset = fis.read(buffer)) > 0) {
                zipStream.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }
    }

    /**
     * Zip Entry 닫기
     * @param zipStream
     */
    public static void closeZipEntry(ZipOutputStream zipStream) {
        try {
            zipStream.closeEntry();
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }
    }

    /**
     * 대상 로그 입력 스트림 클로즈
     * @param fis
     */
    public static void closeInputStream(FileInputStream fis) {
        try {
            // Expects a non-null stream; createLogZip calls it only after its null check on the
            // opened stream.
            fis.close();
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }
    }

    /**
     * zip 스트림 close 처리
     * @param zipStream
     */
    public static void closeZipStream(ZipOutputStream zipStream) {
        try {
            // Closing finishes the archive by writing its central directory; if this fails the
            // file can still exist, and createLogZip's existence check would still return its Uri.
            zipStream.close();
        } catch (IOException e) {
            Logger2.logException(e, EmailLogHelper.class.getSimpleName());
        }
    }
}
