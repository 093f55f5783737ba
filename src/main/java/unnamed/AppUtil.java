/*
 * Static helpers shared across the app: hashing text to SHA-256 or MD5, read-ack bookkeeping, the
 * lifecycle module's token and device id, file URIs, screen and foreground checks, policy checks,
 * backup time windows, server environment detection and package checks. The helpers work
 * independently, except where one calls another: isUiVisible relies on isAppInBackground, and
 * isProdServer relies on ServerEnvironment.resolveCurrent. Most platform or module failures are
 * logged and turned into null, false or zero rather than thrown.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ReadAckTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AppUtil {
    public static final String TAG = AppUtil.class.getSimpleName();

    static {
        getHashMapForKKeyboard();
        getHashMapForKKeyboardSub();
        getHashMapForKKeyboardLCtrl();
        // Class.forName only probes whether the class is available; a missing class is logged as a
        // warning and class loading continues.
        try {
            Class.forName("com.google.android.maps.MapActivity");
        } catch (ClassNotFoundException e) {
            Logger2.logWarning(TAG, "Google MAP API NOT available");
        }
        getHashMapForKKeyboardLCtrlSub();
    }

    /**
     * Read through isActive and isReady; nothing in this class assigns either flag after
     * initialisation.
     */
    public static boolean mActive = false;
    public static boolean mReady = false;


    /**
     * synchronizedList makes single calls such as add or remove thread-safe, but iterating over
     * the list still needs a lock on the list itself.
     */
    public static final List<Long> pendingIds = Collections.synchronizedList(new ArrayList<Long>());
    /**
     * Keyed by message id, filled by putReadAckEntry and handed out as the live table by
     * getReadAckEntries. Hashtable rejects null keys and values with NullPointerException, so
     * putReadAckEntry must get non-null arguments.
     */
    public static Hashtable<Long, ReadAckTeamsEntry> readAckEntries = new Hashtable<>();

    private static HashMap<String, String> getHashMapForKKeyboard() {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("r", "0");
                put("R", "1");
                put("s", "2");
                put("e", "3");
                put("E", "4");
                put("f", "5");
                put("a", "6");
                put("q", "7");
                put("Q", "8");
                put("t", "9");
                put("T", "10");
                put("d", "11");
                put("w", "12");
                put("W", "13");
                put("c", "14");
                put("z", "15");
                put("x", "16");
                put("v", "17");
                put("g", "18");
            }
        };
        return map;
    }

    private static HashMap<String, String> getHashMapForKKeyboardSub() {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("k", "0");
                put("o", "1");
                put("i", "2");
                put("O", "3");
                put("j", "4");
                put("p", "5");
                put("u", "6");
                put("P", "7");
                put("h", "8");
                put("hk", "9");
                put("ho", "10");
                put("hl", "11");
                put("y", "12");
                put("n", "13");
                put("nj", "14");
                put("np", "15");
                put("nl", "16");
                put("b", "17");
                put("m", "18");
                put("ml", "19");
                put("l", "20");
            }
        };
        return map;
    }

    private static HashMap<String, String> getHashMapForKKeyboardLCtrl() {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("", "0");
                put("r", "1");
                put("R", "2");
                put("rt", "3");
                put("s", "4");
                put("sw", "5");
                put("sg", "6");
                put("e", "7");
                put("f", "8");
                put("fr", "9");
                put("fa", "10");
                put("fq", "11");
                put("ft", "12");
                put("fx", "13");
                put("fv", "14");
                put("fg", "15");
                put("a", "16");
                put("q", "17");
                put("qt", "18");
                put("t", "19");
                put("T", "20");
                put("d", "21");
                put("w", "22");
                put("c", "23");
                put("z", "24");
                put("x", "25");
                put("v", "26");
                put("g", "27");
            }
        };
        return map;
    }

    private static HashMap<String, String> getHashMapForKKeyboardLCtrlSub() {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("E", "0");
                put("r", "1");
                put("T", "2");
                put("d", "3");
                put("f", "4");
                put("G", "5");
                put("j", "6");
                put("C", "7");
                put("v", "8");
                put("B", "9");
                put("Q", "Y");
                put("a", "C");
                put("z", "N");
                put("W", "E");
                put("O", "P");
                put("P", "R");
                put("X", "16");
                put("s", ":");
                put("i", "T");
                put("u", "O");
                put("h", "N");
                put("13", "I");
                put("1", "a");
                put("2", "s");
                put("3", "N");
                put("w", "c");
                put("4", "T");
                put("5", "B");
                put("6", "i");
                put("7", "t");
                put("8", "A");
                put("9", "h");
                put("10", " ");
            }
        };
        return map;
    }

    /**
     * Hashes the text's bytes in the platform default charset, so non-ASCII input depends on that
     * charset. Adding 0x100 to each byte and dropping the first hex digit keeps leading zeros:
     * byte 0x0A becomes 0x10A, hex "10a", then "0a". The result is 64 lowercase hex characters, or
     * null if SHA-256 is unavailable. A null text throws NullPointerException.
     */
    public static String sha256Hex(String text) {
        String SHA = null;

        try {
            MessageDigest sh256 = MessageDigest.getInstance("SHA-256");
            sh256.update(text.getBytes());
            byte[] digest = sh256.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            SHA = hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ChainedLogger logger = LoggerHolder.logger;
            if (logger.errorLogging) {
                logger.error(AppUtil.class.getSimpleName(), " ", ex);
            }
        }
        return SHA;
    }

    /**
     * Returns the 16-byte MD5 digest of the default-charset bytes, or null if MD5 is unavailable.
     */
    public static byte[] md5(String text) {
        byte[] MD5 = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            MD5 = msgDigest.digest(text.getBytes());
        } catch (NoSuchAlgorithmException ex) {
            ChainedLogger logger = LoggerHolder.logger;
            if (logger.errorLogging) {
                logger.error(AppUtil.class.getSimpleName(), " ", ex);
            }
        }
        return MD5;
    }


    /**
     * Same hashing as sha256Hex, but returns the raw 32-byte digest instead of hex.
     */
    public static byte[] sha256Bytes(String text) {
        byte[] SHA = null;

        try {
            MessageDigest sh256 = MessageDigest.getInstance("SHA-256");
            sh256.update(text.getBytes());
            SHA = sh256.digest();
        } catch (NoSuchAlgorithmException ex) {
            ChainedLogger logger = LoggerHolder.logger;
            if (logger.errorLogging) {
                logger.error(AppUtil.class.getSimpleName(), " ", ex);
            }
        }
        return SHA;
    }

    public static void putReadAckEntry(Long msgId, ReadAckTeamsEntry value) {
        AppUtil.readAckEntries.put(msgId, value);
    }

    /**
     * Clears TeamsApplication.lastMessage and removes the stored PUSH_REG_ID from the policy
     * provider.
     */
    public static void resetPushRegistration()
    {
        TeamsApplication.lastMessage = null;
        TeamsPolicyProvider.getInstance().remove(PolicyKey.PUSH_REG_ID);
    }

    public static Hashtable<Long, ReadAckTeamsEntry> getReadAckEntries() {
        return readAckEntries;
    }

    /**
     * Returns null when the lookup or the call throws. This includes a null lifecycle module,
     * whose dereference raises a NullPointerException that is caught here.
     */
    public static String getAccessToken5() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getAccessToken();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logError(e.toString(), TAG);
        }
        return null;
    }

    /**
     * Boxed Long so that failure can be returned as null; callers that unbox it must check for
     * null first.
     */
    public static Long getDeviceId6() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getDeviceId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logError(e.toString(), TAG);
        }
        return null;
    }

    public static String getFileProviderAuthority() {
        return AppVariant.getPackageName() + ".fileProvider";
    }

    /**
     * Above API 23, or for any path under the internal files directory, returns a content URI from
     * FileProvider; otherwise returns a file URI. For example, API 23 with an external path gives
     * Uri.fromFile, while API 24 always uses FileProvider. getUriForFile throws
     * IllegalArgumentException for paths outside the provider's configured roots.
     */
    public static Uri getFileUri(Context context, String filepath) {
        if (Build.VERSION.SDK_INT > 23//Build.VERSION_CODES.M
                || filepath.contains(MessengerStorage.getInternalFilesDir())
                ) {
            return FileProvider.getUriForFile(context, AppUtil.getFileProviderAuthority(), new File(filepath));
        }
        return Uri.fromFile(new File(filepath));
    }

    /**
     * Scales dp by the display density, so 16dp at density 2.0 gives 32. The cast truncates
     * fractions (1.5 becomes 1), and any failure returns 0.
     */
    public static int dpToPx(Context context, int dp) {
        float px = 0;
        try {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

        } catch (Exception e) {

        }
        return (int) px;
    }

    public static BlueHttpTextResponseEntry createTextResponse(HttpRequestEntry requestEntry) {
        return new BlueHttpTextResponseEntry(requestEntry);
    }

    /**
     * Moves backupTime earlier by a duration code: "0" is one hour, "1" is six hours, "2" is two
     * days. Null becomes "-1", and that or any other code leaves the time unchanged. Calendar
     * arithmetic uses the default time zone, so across a daylight-saving change two days may not
     * be exactly 48 hours.
     */
    public static long shiftBackupTime(long backupTime, String duration) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.setTimeInMillis(backupTime);

        duration = (duration == null) ? "-1" : duration;
        switch (duration) {
            case "0": // one hour
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case "1": // six hours
                calendar.add(Calendar.HOUR_OF_DAY, -6);
                break;
            case "2": // two days
                calendar.add(Calendar.DATE, -2);
                break;
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Visible only when the screen is on and isAppInBackground finds this package in a foreground
     * process; each outcome is logged.
     */
    public static boolean isUiVisible() {
        PowerManager pm = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            Logger2.logError("Exist UI false - PM", TAG);
            return false;
        }

        boolean isAppInBG = isAppInBackground(CommonApplication.getAppContext());
        if (isAppInBG) {
            Logger2.logError("Exist UI false - Background", TAG);
            return false;
        }
        Logger2.logError("Exist UI true", TAG);
        return true;
    }

    /**
     * Restricted when a member type is set, is not "1", and the workspace-tab policy string
     * contains "Android". For example, member type "2" with "iOS,Android" gives true, while member
     * type "1" gives false whatever the workspace value is.
     */
    public static boolean isPolicyRestricted() {
        String memberType = (String) TeamsPolicyProvider.getInstance().get(PolicyKey.POLICY_SET_MEMBER_TYPE);
        String workspaceEnabledApp = (String) TeamsPolicyProvider.getInstance().get(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);

        if (!TextUtils.isEmpty(memberType) && !TextUtils.equals(memberType, String.valueOf(1)) && workspaceEnabledApp != null && workspaceEnabledApp.contains("Android")) {
            return true;
        }
        return false;
    }

    /**
     * Starts as background. Any process with FOREGROUND importance that lists this package name
     * clears the flag. A null ActivityManager or a null process list leaves it true, and the loops
     * scan every entry without stopping early.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != am) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (null != runningProcesses) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    public static boolean isActive() {
        return mActive;
    }

    public static boolean isReady() {
        return mReady;
    }

    public enum ServerEnvironment {
        DEV(TeamsNetworkConstantCommon.GLD_DEV_ADDRESS),
        STAGE(TeamsNetworkConstantCommon.GLD_STAGE_ADDRESS),
        DSTAGE("https://gld.dstage.example"),
        PROD(TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);

        /**
         * Address string matched exactly against the current GLD server address in resolveCurrent.
         */
        public final String address;
        /**
         * Shared cache: set only by resolveCurrent on a match and reset by clearCurrent.
         */
        public static ServerEnvironment current = null;

        ServerEnvironment(String address) {
            this.address = address;
        }

        /**
         * After clearing, the next resolveCurrent reads the server address again.
         */
        public static void clearCurrent() {
            if (current != null) {
                current = null;
            }
        }

        /**
         * Returns the cached value if there is one. Otherwise it compares the GLD server address
         * with each constant's address in declaration order and caches the first exact match. A
         * null or unknown address returns PROD without caching it, so the next call checks the
         * address again.
         */
        public static synchronized ServerEnvironment resolveCurrent() {
            if (current != null) {
                return current;
            }

            String currentAddress = TeamsHttpServerWhat.GLD.getServerAddress();

            if (currentAddress != null) {
                for (ServerEnvironment envins : values()) {
                    if (currentAddress.equals(envins.address)) {
                        current = envins;
                        return current;
                    }
                }
            }
            return PROD;
        }
    }

    /**
     * Also true in the fallback case, where an unknown or null server address resolves to PROD.
     */
    public static boolean isProdServer() {
        boolean isPROD = ServerEnvironment.PROD.equals(ServerEnvironment.resolveCurrent());
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isProdServer APK : " + isPROD, TAG);
        }
        return isPROD;
    }

    public static boolean isSsoAgentInstalled() {
        boolean isInstalled = AppUtil.isPackageInstalled("com.lansabex.sso.agent");
        return isInstalled;
    }

    /**
     * getApplicationInfo throws for a package that isn't present; any exception is logged and
     * reported as not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        final PackageManager pkgManager = CommonApplication.getAppContext().getPackageManager();

        try {
            pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return false;
        }
        return true;
    }

    /**
     * Returns false for startAt of zero or less. Otherwise it returns true when startAt is at or
     * before midnight, in the default time zone, of the day that lies duration days back. For
     * example, at 15:00 with duration 3, the cutoff is 00:00 three days earlier: that exact
     * instant gives true and one millisecond later gives false. A non-numeric policy value makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static boolean isWithinLocalBackup(ChatType chatType, long startAt) {
        if (startAt <= 0) {
            return false;
        }

        final int DEFAULT_BACKUP_DURATION_IN_DAYS = 3;

        int duration;
        String mobile_local_backup_duration_key_value = (String)TeamsPolicyProvider.getInstance().get(PolicyKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION);

        if(mobile_local_backup_duration_key_value != null) {
            duration = Integer.parseInt(mobile_local_backup_duration_key_value);
        } else {
            duration = DEFAULT_BACKUP_DURATION_IN_DAYS;
        }

        // Compares by getValue, so a null chatType keeps the policy or default duration.
        if (chatType != null && chatType.getValue() == ChatType.SECURE.getValue()) {
            // secure chats keep only one day
            duration = 1;
        }

        // Truncating to midnight measures the window in whole calendar days, not in 24-hour
        // periods.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, duration * -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return startAt <= calendar.getTimeInMillis();
    }

    /**
     * Writes "deviceId|userId|key|value" with a timestamp to the analytics file log. Nothing is
     * written when the lifecycle module is null, or when the key matches one of the three member
     * fields, ignoring case. The device id is read first and prints as "null" if unavailable. A
     * null key throws NullPointerException at the comparison.
     */
    public static void logAnalytics(String key, String value) {
        Long userIndex = AppUtil.getDeviceId6();
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifeCycleModule != null) {
            String accountId = String.valueOf(lifeCycleModule.getUserId());

            {
                final String[] key_exceptions = {"t_member_id", "t_member_email", "t_member_password"};
                for (String key_ex : key_exceptions) {
                    if (key.equalsIgnoreCase(key_ex)) {
                        return;
                    }
                }
            }

            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.ANALYTICS_LOG);
                fileLogger.logTimestamped(userIndex + "|" + accountId + "|" + key + "|" + value);
            } catch (Exception ex) {
                Logger2.logError("ANALYTICS_LOG Exception", TAG);
            }
        }
    }
}
