/*
 * Static helpers for a memo feature that syncs with a DAV server. They decide from stored policy
 * values and an API token whether the memo menu is enabled, turn exception text into numeric error
 * codes, and escape or unescape memo body and title text in the iCalendar manner. They also build
 * the server auth string, format timestamps both as compact digit strings and for display, choose
 * the DAV URL that matches the current GLD server, and map category names to drawables. All state
 * is static: public mutable URL, path and limit fields, the MEMO_ENABLE_MEMU policy value, and
 * AppConfig.wifiRetry, which classifyMouError sets or clears. isMemoEnabled only reads
 * MEMO_ENABLE_MEMU, so updateMemoEnableState must run first for that value to reflect the current
 * token and policy.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.squaremessenger.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoUtils {

    /**
     * These are chosen once, when the class is initialized; changing featureFlagI later does not
     * change them. The app's configuration file (ConfigManager, DAV_PROD_URL ...) may point them
     * at other servers.
     */
    public static String davProdUrl =
            AppVariant.featureFlagI ? "https://dav.corp-one.example" : "https://dav.corp-two.example";
    public static String davStageUrl =
            AppVariant.featureFlagI ? "https://dav.stage.corp-one.example"
                    : "https://dav.stage.corp-two.example";
    public static String davDstageUrl =
            AppVariant.featureFlagI ? "https://dav.dstage.corp-one.example"
                    : "https://dav.dev.corp-two.example";
    /**
     * In both branches this holds the same address as davStageUrl, so a dev GLD server and a stage
     * GLD server resolve to the same DAV host unless one of the fields is reassigned.
     */
    public static String davDevUrl =
            AppVariant.featureFlagI ? "https://dav.stage.corp-one.example"
                    : "https://dav.stage.corp-two.example";


    /**
     * getMemoBasePath returns this field unchanged; it is public and non-final, so any write to it
     * changes what later callers get.
     */
    public static String memoBasePath = "/pimsdav/memo/";
    public static String memosPath = "/memos/";

    public static int memoListLimit = 300;

    public static int memoPageSize = 60;

    public static int bodyByteLimit = 9000;

    /**
     * A memo without a title takes its first body line as title, cut to this many bytes.
     */
    public static int autoTitleByteLimit = 100;


    /**
     * 메모 기능 가능 여부 확인
     * Check Memo Enable
     */
    public static void updateMemoEnableState() {
        try {
            // The menu is forced off when the stored DAV API token is null or empty, or when
            // featureFlagJ is set; the policy checks below are then skipped by the return.
            String apiToken = (String) MemoPreferenceHolder.getInstance().getValue(MemoSetting.MEMO_DAV_API_TOKEN);
            if (TextUtils.isEmpty(apiToken) || AppVariant.featureFlagJ) {
                try {
                    PolicyManager.getInstance()
                            .setValue(PreferenceKey.MEMO_ENABLE_MEMU, "NO");
                    FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    fileLog.writeInfo("CAD", "Function disabled");
                } catch (Exception e) {
                    Logger2.logError("Function disabled Exception", "CAD");
                }

                return;
            } else {

                // compareTo returns 0 only for the exact, case-sensitive value "YES". A null
                // policy value makes compareTo throw, and the outer catch then leaves
                // MEMO_ENABLE_MEMU as it was.
                int ret = ("YES").compareTo((String) PolicyManager.getInstance()
                        .getValue(PreferenceKey.POLICY_MEMO_ENABLE_PIMS));

                if (ret == 0) {
                    PolicyManager.getInstance()
                            .setValue(PreferenceKey.MEMO_ENABLE_MEMU, "YES");
                } else {
                    PolicyManager.getInstance()
                            .setValue(PreferenceKey.MEMO_ENABLE_MEMU, "NO");
                }

                // This runs after the YES/NO write, so secure grade "11" overrides a YES and turns
                // the menu off. equalsIgnoreCase returns false for a null grade.
                if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
                    PolicyManager.getInstance()
                            .setValue(PreferenceKey.MEMO_ENABLE_MEMU, "NO");
                }
            }
        } catch (Exception e) {
            // Any failure here leaves the previous MEMO_ENABLE_MEMU value in place, and
            // isMemoEnabled keeps reporting it.
            Log.e("MOU", "MOU Set Enable Exception");
        }
    }

    /**
     * The branches are tested in order and the first substring match decides the code.
     * Unauthorized gives 1, unexpected response 2, SardineException 3, host or socket failure 4,
     * SSL failure 5, timeout 6, and anything else 0. A null msg throws before any branch runs. For
     * example, a message containing "SocketTimeoutException:" seen while on WIFI sets wifiRetry
     * and returns 6.
     */
    public static int classifyMouError(String msg) {

        // The XML declaration test comes first, so a normal response body that also contains a
        // word like "Unauthorized" falls through to code 0 and clears wifiRetry.
        if (msg.contains("<?xml version=\"1.0\" encoding=\"utf-8\" ?>")) {
            // a regular XML response is not an error
        } else if (msg.contains("Unauthorized")) {
            Log.e("MOU", "MOU Unauthorized");
            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU Unauthorized");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }
            // Codes 1 to 4 return without touching AppConfig.wifiRetry, so the flag keeps whatever
            // an earlier call left in it.
            return 1;
        } else if (msg.contains(": Unexpected response")) {
            Log.e("MOU", "MOU Unexpected response");
            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU Unexpected");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }
            return 2;
        } else if (msg.contains(".SardineException:")) {
            Log.e("MOU", "MOU SardineException");
            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU SardineException");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }
            return 3;
        } else if (msg.contains("UnknownHost") ||
                msg.contains("HttpHostConnectException:") ||
                msg.contains("SocketException:")) {
            Log.e("MOU", "MOU SocketException");

            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU SocketException");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }
            return 4;
        } else if (msg.contains("SSLHandshakeException:") ||
                msg.contains("SSLPeerUnverifiedException:")) {
            Log.e("MOU", "MOU SSLHandshakeException");

            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU SSLHandshakeException");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }

            // The retry flag is only raised when the network type is WIFI; on other networks it
            // keeps its earlier value rather than being cleared.
            if(DeviceUtils.getNetworkType().equalsIgnoreCase("WIFI")){
                AppConfig.wifiRetry = true;
            }
            return 5;
        } else if (msg.contains("SocketTimeoutException:") ||
                msg.contains("ConnectTimeoutException:")) {
            Log.e("MOU", "MOU SocketTimeoutException");

            try {
                FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLog.writeInfo("MOU", "MOU SocketTimeoutException");
            } catch (Exception e) {
                Logger2.logError("MOU Exception", "MOU");
            }

            if(DeviceUtils.getNetworkType().equalsIgnoreCase("WIFI")){
                AppConfig.wifiRetry = true;
            }
            return 6;
        }

        // Only the no-match path, which includes the XML case, resets wifiRetry to false.
        AppConfig.wifiRetry = false;
        return 0;
    }

    /* iCalendar-style text unescaping */
    public static String decodeBodyText(String textIn) {
        // Reads one char at a time. A backslash followed by \, ; or , emits the second char and
        // skips it, and a backslash followed by n emits a newline. Any other backslash is copied
        // and its next char is handled on the following round. Example: x\;y\nz becomes x;y, a
        // newline, then z, while \t stays \t. A lone trailing backslash is copied as is.
        StringBuilder textOut = new StringBuilder();
        // Only the length is logged, not the text; a null textIn throws here.
        Logger2.logWarning("MOU Convert Body To String : " + textIn.toString().length(),
                "MOU");

        for (int i = 0; i < textIn.length(); ++i) {
            char ch1 = textIn.charAt(i);
            if ((ch1 == '\\') && (i < textIn.length() - 1)) {
                char ch2 = textIn.charAt(i + 1);
                if (ch2 == '\\' || ch2 == ';' || ch2 == ',') {
                    textOut.append(ch2);
                    ++i;
                } else if (ch2 == 'n') {
                    textOut.append('\n');
                    ++i;
                } else {
                    textOut.append(ch1);
                }
            } else {
                textOut.append(ch1);
            }
        }
        return textOut.toString();
    }

    public static String encodeBodyText(String textIn) {
        // Inverse of decodeBodyText: a backslash is doubled, ; and , get a backslash prefix, a
        // newline becomes the two chars \n, and carriage returns are dropped. Example: a,b
        // followed by CR LF and c encodes to a\,b\nc.
        StringBuilder textOut = new StringBuilder();
        Logger2.logWarning("MOU Convert String To Body : " + textIn.toString().length(),
                "MOU");

        for (int i = 0; i < textIn.length(); ++i) {
            char ch1 = textIn.charAt(i);
            if (ch1 == '\\') {
                textOut.append('\\');
                textOut.append(ch1);
                // A backslash right before a newline gets a space after the doubled backslash, so
                // backslash plus LF encodes as \\ \n, and decodeBodyText turns that back into a
                // backslash, a space and a newline.
                if (i < textIn.length() - 1 && textIn.charAt(i + 1) == '\n') {
                    textOut.append(" ");
                }
            } else if (ch1 == ';' || ch1 == ',') {
                textOut.append('\\');
                textOut.append(ch1);
            } else if (ch1 == '\n') {
                textOut.append("\\n");
            } else if (ch1 == '\r') {
                // carriage returns are dropped
            } else {
                textOut.append(ch1);
            }
        }
        return textOut.toString();
    }

    /**
     * Matches a backslash followed by one of \, ; , or n, with that char captured as group 1. It
     * is compiled once and shared by every decodeTitleText call.
     */
    private static final Pattern TITLE_ESCAPE = Pattern.compile("\\\\([\\\\;,n])");

    /**
     * The escapes are undone in one pass over the string. An escaped line break becomes a
     * space, so the title stays on one line.
     */
    public static String decodeTitleText(String title) {
        Logger2.logWarning("MOU Convert Title : " + title.toString().length(), "MOU");
        Matcher m = TITLE_ESCAPE.matcher(title);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String c = m.group(1);
            // quoteReplacement is needed because appendReplacement reads \ and $ in the
            // replacement as escapes; without it, a captured backslash would throw. Example:
            // a\nb\,c becomes a b,c.
            m.appendReplacement(sb, Matcher.quoteReplacement("n".equals(c) ? " " : c));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String currentTimestamp() {
        // Builds yyyyMMdd, a literal T, HHmmss, then three millisecond digits in the default time
        // zone; a time of 14:05:09.042 gives the date digits followed by T140509042. java.sql.Date
        // is a java.util.Date, so SimpleDateFormat accepts it.
        long now = System.currentTimeMillis();
        Date dt = new Date(now); // Timestamp
        // Format
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy년 MM월 dd일");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH시 mm분");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
        SimpleDateFormat sdfSecond = new SimpleDateFormat("ss");
        SimpleDateFormat sdfMSecond = new SimpleDateFormat("SSS");
        String printDate1 = sdf1.format(dt); // Date print
        String printDate2 = sdf2.format(dt); // Time print

        String getYear = sdfYear.format(dt);
        String getMonth = sdfMonth.format(dt);
        String getDay = sdfDay.format(dt);
        String getHour = sdfHour.format(dt);
        String getMinute = sdfMinute.format(dt);
        String getSecond = sdfSecond.format(dt);
        String getMSecond = sdfMSecond.format(dt);
        String getCurrentTime = getYear + getMonth + getDay + "T" + getHour + getMinute + getSecond + getMSecond;
        return getCurrentTime;
    }

    public static String getUserEmail() {
        String emailId = null;
        // Returns null when the lifecycle module lookup throws; buildAuthToken then concatenates
        // the text "null" in place of the email.
        try {
            emailId = ModuleManager.getInstance().getLifeCycleModule().getEmailId();
        } catch (Exception e) {
            Log.v("MOU", e.getMessage());
        }

        return emailId;
    }

    public static String buildAuthToken() {

        // Both modes return getSsoTokenKey() followed by unwrapped Base64 text, and both return
        // null when any step throws. Bytes come from the platform default charset.
        String USERNAME = null;
        String PASSWORD = null;

        if (SessionManager.isSsoAccessTokenEnabled()) {
            USERNAME = getSsoTokenKey();
            PASSWORD = (String) MemoPreferenceHolder.getInstance().getValue(MemoSetting.MEMO_DAV_API_TOKEN);
            String deviceId = (String) SecurityPreferences2.getInstance()
                    .getValue(ConfigKey.SSO_DEVICE_ID);
            // The SSO payload is email:MOBILESSO:token:deviceId. A null token or device id is
            // appended as the text "null" rather than failing.
            StringBuffer buffer = new StringBuffer().append(getUserEmail())
                    .append(":MOBILESSO")
                    .append(":" + PASSWORD)
                    .append(":" + deviceId);
            try {
                return USERNAME + Base64.encodeToString(buffer.toString().getBytes(), Base64.NO_WRAP);
            } catch (Exception e) {
                Log.e("MOU", "MOU SSO Token Exception " + e.getMessage());
            }
        } else {
            String decPrefix = getDeviceTokenKey();
            USERNAME = getSsoTokenKey();
            PASSWORD = (String) MemoPreferenceHolder.getInstance().getValue(MemoSetting.MEMO_DAV_API_TOKEN);
            try {
                // The stored token goes through AesCrypto.decrypt with the device key, and that
                // output is Base64-decoded. The decoded text is appended directly after the email
                // with no separator before it is encoded again.
                String decoded = new String(
                        Base64.decode(AesCrypto.decrypt(PASSWORD, decPrefix), Base64.NO_WRAP));
                return USERNAME + Base64.encodeToString(
                        (getUserEmail() + decoded).getBytes(),
                        Base64.NO_WRAP);
            } catch (Exception e) {
                Log.e("MOU", "MOU Token Exception " + e.getMessage());
            }
        }

        // Reached only when encoding or decryption threw in the branch taken.
        return null;
    }

    /**
     * 메모 기능 암호화용 Device Key 생성
     * Generate Device Key for Memo Cryption
     */
    public static String getDeviceTokenKey() {
        // Joins the decodeSymbol result of each array entry in array order; changing or reordering
        // an entry changes the key.
        String[] secSoft = {"DEVICE_KEY_PLACEHOLDER"};
        StringBuilder text = new StringBuilder();
        for (int idx = 0; idx < secSoft.length; ++idx) {
            text.append(MigratoryUtils.decodeSymbol(secSoft[idx]));
        }

        return text.toString();
    }

    public static String getSsoTokenKey() {
        // Nine entries are decoded one by one and concatenated in order; buildAuthToken puts the
        // result in front of its Base64 payload in both modes.
        String[] secSoft = {"19", "18", "17", "5", "1", "2", "6", "w", "10"};
        StringBuilder text = new StringBuilder();
        for (int idx = 0; idx < secSoft.length; ++idx) {
            text.append(MigratoryUtils.decodeSymbol(secSoft[idx]));
        }

        return text.toString();
    }

    public static String formatIcalDateFromAge(long timestamp) {
        // The argument is an age in milliseconds, not a point in time, so the formatted day is
        // that far before now. Example: an age of 259200000 ms (three days) gives the date three
        // days back followed by T000000000, with the time part zeroed.
        timestamp = System.currentTimeMillis() - timestamp;
        String getCurrentDateTime;
        Date dt = new Date(timestamp);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy년 MM월 dd일");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH시 mm분");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
        SimpleDateFormat sdfSecond = new SimpleDateFormat("ss");
        SimpleDateFormat sdfMSecond = new SimpleDateFormat("SSS");
        String printDate1 = sdf1.format(dt);
        String printDate2 = sdf2.format(dt);

        String getYear = sdfYear.format(dt);
        String getMonth = sdfMonth.format(dt);
        String getDay = sdfDay.format(dt);

        getCurrentDateTime = getYear + getMonth + getDay + "T" + "000000000";

        return getCurrentDateTime;
    }

    public static String formatLocalizedDateTime(long timestamp) {
        SimpleDateFormat dateFormat;
        // Only the exact language code "ko" selects the month-day form, which omits the year; any
        // other language gets the year/month/day form.
        String getLanguage = Locale.getDefault().getLanguage();
        Date dt = new Date(timestamp);
        boolean isKorean = (getLanguage.compareTo("ko") == 0);
        if (isKorean) {
            dateFormat = new SimpleDateFormat("MM월 dd일 HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }

        return dateFormat.format(dt);
    }

    public static String formatDateTimeDisplay(long text) {
        // Slices the decimal digits of the long by position: digits 0-3 year, 4-5 month, 6-7 day,
        // 8-9 hour, 10-11 minute. A value with fewer than 12 digits throws
        // StringIndexOutOfBoundsException, which is not caught here.
        String date = String.valueOf(text).substring(0, 4);
        String Month = String.valueOf(text).substring(4, 6);
        String Day = String.valueOf(text).substring(6, 8);
        String Hour = String.valueOf(text).substring(8, 10);
        String Minute = String.valueOf(text).substring(10, 12);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (Month.length() == 1) {
            Month = "0" + Month;
        }
        if (Day.length() == 1) {
            Day = "0" + Day;
        }
        if (Hour.length() == 1) {
            Hour = "0" + Hour;
        }
        if (Minute.length() == 1) {
            Minute = "0" + Minute;
        }

        // Korean output drops the year; other languages get year/month/day followed by
        // hour:minute.
        if (language.compareTo("ko") == 0) {
            return Month + "월 " + Day + "일" + " " + Hour + ":" + Minute;
        }

        return date + "/" + Month + "/" + Day + " " + Hour + ":" + Minute;
    }

    public static boolean isMemoEnabled() {
        // Returns false when featureFlagJ is set, whatever the stored value; otherwise it reads
        // the value written by updateMemoEnableState.
        if (AppVariant.featureFlagJ) {
            return false;
        }
        boolean ret = false;
        try {
            // A missing value makes compareTo throw, and the catch turns that into false.
            int retVal = ("YES").compareTo((String) PolicyManager.getInstance().getValue(PreferenceKey.MEMO_ENABLE_MEMU));

            if (retVal == 0) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e("MOU", "MOU Get Enable Exception");
        }
        return ret;
    }

    public static String formatShortDate(long text) {
        // text is yyyyMMddHHmmss with any millis after; a memo stored without one (another app's,
        // through MemoProvider) shows no date. Today's items show HH:mm; others show MM월 dd일 in
        // Korean and dd/MM elsewhere.
        if (String.valueOf(text).length() < 14) {
            return "";
        }
        // Positions match formatDateTimeDisplay. Digits after the 14th are accepted but do not
        // change the output.
        String date = String.valueOf(text).substring(0, 4);
        String Month = String.valueOf(text).substring(4, 6);
        String Day = String.valueOf(text).substring(6, 8);
        String Hour = String.valueOf(text).substring(8, 10);
        String Minute = String.valueOf(text).substring(10, 12);
        String Second = String.valueOf(text).substring(12, 14);
        String MillSecond = String.valueOf(text).substring(14);
        if (Month.length() == 1) {
            Month = "0" + Month;
        }
        if (Day.length() == 1) {
            Day = "0" + Day;
        }
        if (Hour.length() == 1) {
            Hour = "0" + Hour;
        }
        if (Minute.length() == 1) {
            Minute = "0" + Minute;
        }
        String getLanguage = Locale.getDefault().getLanguage();
        // isTodayDate needs an exact eight-digit yyyyMMdd match. Example: a value from today with
        // hour 09 and minute 30 gives 09:30.
        if (isTodayDate(date + Month + Day)) {
            return Hour + ":" + Minute;
        } else {
            if (getLanguage.compareTo("ko") == 0) {
                return Month + "월 " + Day + "일";
            } else {
                return Day + "/" + Month;
            }
        }
    }

    public static String getAppKey() {
        String[] secSoft = {"APP_KEY_PLACEHOLDER"};
        StringBuilder text = new StringBuilder();
        for (int idx = 0; idx < secSoft.length; ++idx) {
            text.append(MigratoryUtils.decodeSymbol(secSoft[idx]));
        }
        return text.toString();
    }

    public static String getMemoBasePath() {
        return memoBasePath;
    }

    public static String getMemosPath() {
        return memosPath;
    }

    public static long getSyncCutoffDate() {
        // The int product days*24*60*60 is at most 9999*86400 = 863913600, which fits in an int;
        // the 1000L then makes the final multiply long.
        long milliSecond = MemoUtils.getMemoDurationDays() * 24 * 60 * 60 * 1000L;
        if (milliSecond > 1000) {
            try {
                // Stripping non-digits removes the T, so yyyyMMddT000000000 becomes the 17-digit
                // number yyyyMMdd000000000. That has the same shape as currentTimestamp output
                // without its T, so the two can be compared as numbers. Parse failures fall
                // through to 0.
                return Long.parseLong(formatIcalDateFromAge(milliSecond).replaceAll("[^0-9]", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getGldServerUrl() {
        // Each known GLD address maps to its DAV URL. An unknown address, or null
        // (equalsIgnoreCase returns false for null), falls to the prod URL.
        String gldServer = HttpServerWhat.GLD.getServerAddress();
        Logger2.logWarning("GLD : " + gldServer, "MOU");
        if (NetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(gldServer)) {
            return davProdUrl;
        } else if (NetworkConstantCommon.GLD_STAGE_ADDRESS.equalsIgnoreCase(gldServer)) {
            return davStageUrl;
        } else if ("https://sqgld.dstage.corp-one.example".equalsIgnoreCase(gldServer)) {
            return davDstageUrl;

        } else if (NetworkConstantCommon.GLD_DEV_ADDRESS.equalsIgnoreCase(gldServer)) {
            return davDevUrl;
        } else {
            return davProdUrl;
        }
    }

    public static int getMemoDurationDays() {
        // Defaults to 3 when the policy value is missing, not a String or not numeric; the catch
        // keeps that default. Otherwise the value is clamped to 3..9999, so "1" gives 3 and
        // "20000" gives 9999.
        int MemoDuration = 3;
        try {
            MemoDuration = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_MEMO_DURATION_FOR_MOBILE));
            if (MemoDuration > 9999) {
                MemoDuration = 9999;
            } else if (MemoDuration < 3) {
                MemoDuration = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MemoDuration;
    }

    public static boolean isPimsEnabledByPolicy() {

        if (AppVariant.featureFlagJ) {
            return false;
        }
        boolean isEnable = false;
        try {
            // This reads TeamsPolicyProvider with a PolicyKey, a different store from the
            // PolicyManager value that updateMemoEnableState reads for its own PIMS check. Only an
            // exact "YES" counts, and a null value throws and is logged, giving false.
            int ret = ("YES").compareTo((String) TeamsPolicyProvider.
                    getInstance().getValue(PolicyKey.POLICY_MEMO_ENABLE_PIMS));
            if (ret == 0) {
                isEnable = true;
            }
        } catch (Exception e) {
            Logger2.logError("Exception e : " + Arrays.toString(e.getStackTrace()), "MemoUtils");
        }
        return isEnable;
    }


    /* Checks that the non-empty string holds only allowed characters */
    public static boolean isValidName(String string) {
        // Null or empty input returns false.
        if (!TextUtils.isEmpty(string)) {
            // The pattern is anchored and ends in *, so it either matches the whole string or
            // nothing. replaceAll therefore gives an empty string only when every char is in the
            // allowed set. Example: a name of Hangul syllables and a digit with a space returns
            // true, while memo! keeps its text and returns false. The pattern is compiled again on
            // each call.
            Pattern p = Pattern.compile("^[0-9a-zA-Z\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55 ]*$");
            Matcher m = p.matcher(string);
            string = m.replaceAll("");
            if (string == null || string.length() <= 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /*Method to check Date is Today*/
    public static boolean isTodayDate(String strDate) {
        // Builds today's yyyyMMdd in the default time zone and compares it exactly, so strDate
        // needs zero-padded eight digits; a null strDate throws in compareTo.
        long now = System.currentTimeMillis();
        Date dt = new Date(now);
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

        String getYear = sdfYear.format(dt);
        String getMonth = sdfMonth.format(dt);
        String getDay = sdfDay.format(dt);

        String getCurrentDate = getYear + getMonth + getDay;

        return (getCurrentDate.compareTo(strDate)) == 0;
    }


    /*********************************************************************************************
     **  Shows the title and sets the background image for the given category.
     *********************************************************************************************/

    public static void setCategoryBackground(Context context, View View,
                                             TextView title, String textview_id, String category) {
        // The parameter named View shadows the View class, so View.VISIBLE is read through the
        // instance; it is still the static constant.
        title.setVisibility(View.VISIBLE);
        // An empty textview_id leaves the title's previous text in place; a null one throws.
        if (!textview_id.isEmpty()) {
            title.setText(textview_id);
        }
        // "import" and "titlecolor" share ico_category_02, and colorNN maps to
        // ico_category_(NN+2). Unlike setCategoryImage, "blank" has no case here and gets the
        // default ico_category_02; a null category throws.
        switch (category) {
            case "import":
            case "titlecolor":
                View.setBackgroundResource(R.drawable.ico_category_02);
                break;
            case "color01":
                View.setBackgroundResource(R.drawable.ico_category_03);
                break;
            case "color02":
                View.setBackgroundResource(R.drawable.ico_category_04);
                break;
            case "color03":
                View.setBackgroundResource(R.drawable.ico_category_05);
                break;
            case "color04":
                View.setBackgroundResource(R.drawable.ico_category_06);
                break;
            case "color05":
                View.setBackgroundResource(R.drawable.ico_category_07);
                break;
            case "color06":
                View.setBackgroundResource(R.drawable.ico_category_08);
                break;
            case "color07":
                View.setBackgroundResource(R.drawable.ico_category_09);
                break;
            case "color08":
                View.setBackgroundResource(R.drawable.ico_category_10);
                break;
            case "color09":
                View.setBackgroundResource(R.drawable.ico_category_11);
                break;
            case "color10":
                View.setBackgroundResource(R.drawable.ico_category_12);
                break;
            case "color11":
                View.setBackgroundResource(R.drawable.ico_category_13);
                break;
            case "color12":
                View.setBackgroundResource(R.drawable.ico_category_14);
                break;
            case "color13":
                View.setBackgroundResource(R.drawable.ico_category_15);
                break;
            case "color14":
                View.setBackgroundResource(R.drawable.ico_category_16);
                break;
            case "color15":
                View.setBackgroundResource(R.drawable.ico_category_17);
                break;
            case "color16":
                View.setBackgroundResource(R.drawable.ico_category_18);
                break;
            case "color17":
                View.setBackgroundResource(R.drawable.ico_category_19);
                break;
            case "color18":
                View.setBackgroundResource(R.drawable.ico_category_20);
                break;
            case "color19":
                View.setBackgroundResource(R.drawable.ico_category_21);
                break;
            case "color20":
                View.setBackgroundResource(R.drawable.ico_category_22);
                break;

            default:
                View.setBackgroundResource(R.drawable.ico_category_02);
        }
    }

    public static void setCategoryImage(ImageView imageView, String category) {
        // Same mapping as setCategoryBackground, plus "blank" to ico_category_01. Any other name,
        // including an unknown colorNN, gets ico_category_02.
        switch (category) {
            case "blank":
                imageView.setImageResource(R.drawable.ico_category_01);
                break;
            case "import":
            case "titlecolor":
                imageView.setImageResource(R.drawable.ico_category_02);
                break;
            case "color01":
                imageView.setImageResource(R.drawable.ico_category_03);
                break;
            case "color02":
                imageView.setImageResource(R.drawable.ico_category_04);
                break;
            case "color03":
                imageView.setImageResource(R.drawable.ico_category_05);
                break;
            case "color04":
                imageView.setImageResource(R.drawable.ico_category_06);
                break;
            case "color05":
                imageView.setImageResource(R.drawable.ico_category_07);
                break;
            case "color06":
                imageView.setImageResource(R.drawable.ico_category_08);
                break;
            case "color07":
                imageView.setImageResource(R.drawable.ico_category_09);
                break;
            case "color08":
                imageView.setImageResource(R.drawable.ico_category_10);
                break;
            case "color09":
                imageView.setImageResource(R.drawable.ico_category_11);
                break;
            case "color10":
                imageView.setImageResource(R.drawable.ico_category_12);
                break;
            case "color11":
                imageView.setImageResource(R.drawable.ico_category_13);
                break;
            case "color12":
                imageView.setImageResource(R.drawable.ico_category_14);
                break;
            case "color13":
                imageView.setImageResource(R.drawable.ico_category_15);
                break;
            case "color14":
                imageView.setImageResource(R.drawable.ico_category_16);
                break;
            case "color15":
                imageView.setImageResource(R.drawable.ico_category_17);
                break;
            case "color16":
                imageView.setImageResource(R.drawable.ico_category_18);
                break;
            case "color17":
                imageView.setImageResource(R.drawable.ico_category_19);
                break;
            case "color18":
                imageView.setImageResource(R.drawable.ico_category_20);
                break;
            case "color19":
                imageView.setImageResource(R.drawable.ico_category_21);
                break;
            case "color20":
                imageView.setImageResource(R.drawable.ico_category_22);
                break;

            default:
                imageView.setImageResource(R.drawable.ico_category_02);
        }

    }

    public static String truncateToBytes(String str, int len) {
        try {
            // Nothing is cut when the whole string fits in len bytes of the default charset, or
            // when it is empty. A null str throws here, the catch logs it, and null is returned.
            if (str.toString().length() > 0 && (str.getBytes().length > len)) {
                boolean split = false;
                int total = 0;
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    // Bytes are counted per char, and the cut falls at the first char that pushes
                    // the total past len. Example in UTF-8: three Hangul syllables at 3 bytes each
                    // with len 7 give totals 3, 6, 9, so the cut at index 2 keeps the first two (6
                    // bytes).
                    total += String.valueOf(c).getBytes().length;
                    if (Character.isHighSurrogate(c)) {
                        total += 2; // total byte length for surrogate pair
                    }
                    if (total > len) {
                        // When the overflow lands on a low surrogate, the cut moves back one more
                        // char so its high surrogate goes too and no half pair is kept.
                        if (Character.isLowSurrogate(c)) {
                            str = str.substring(0, i - 1);
                        } else {
                            str = str.substring(0, i);
                        }
                        split = true;
                        break;
                    }
                }
                // Reached only when the per-char count stays within len even though the full byte
                // length is over it; then only the last char is removed.
                if (!split) {
                    str = str.substring(0, str.toString().length() - 1);
                }
            }
            // Logs the resulting byte length and char length, so the effect of a cut can be
            // checked in the log.
            Log.e("MOU", "MOU [" + str.getBytes().length + "], [" + str.length() + "]");
        } catch (Exception e) {
            Log.e("MOU", "MOU Max Byte Exception");
        }
        return str;
    }


}
