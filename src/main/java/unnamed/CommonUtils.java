/*
 * Groups stateless static helpers used across the app: soft-keyboard and focus control, policy and
 * configuration lookups that turn stored values into flags or limits, string and password checks
 * built on regular expressions, and small UI and resource conversions. Policy checks read the
 * PolicyManager, ConfigManager or TBuddyManager singletons at call time, so results follow the
 * current stored values and nothing is cached here. Password checks are separate predicates
 * (allowed characters, length, triple repeats, sequential digits, configured pattern) for the
 * caller to combine. Two helpers build the same HTML-comment command prefix for message text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;

import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils
{
    /**
     * Class simple name, used as the log tag for debug and error output here.
     */
    public static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * The backreference \1\1 requires the captured character to appear twice more right after it,
     * so "aaa" or "111" match and "aab" does not; the class is the same character set
     * isValidPassword allows.
     */
    public static final Pattern REPEATED_CHAR_PATTERN = Pattern.compile("([a-zA-Z0-9!@#$%^&*?_~()])\\1\\1");

    /**
     * Flips the soft keyboard between shown and hidden for the focused window, unlike the show and
     * hide helpers, which target a specific view.
     */
    public static void toggleKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hideKeyboard(Activity activity, EditText view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    public static void hideKeyboardForFocus(Activity activity) {
        final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();

        // Without a focused view there is no window token to pass, so the call is skipped and
        // nothing happens.
        if (focusView != null)
        {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),	InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isBlockedSender(String senderId)
    {
        // Blocked only when the sender's content is office-only and the gate state is not in; the
        // log line below queries both values again rather than reusing result.
        boolean result = MediaMessageHelper.isOnlyVisibleInOffice(senderId) && !AgentWrapper.getInstance().isGateIn();
        Logger2.logDebug("iBBGI GI :" + MediaMessageHelper.isOnlyVisibleInOffice(senderId) + ", iTGIn(): " + AgentWrapper.getInstance().isGateIn(),TAG);
        return result;
    }

    public static boolean isEmptyOrNull(String value) {
        // TextUtils.isEmpty covers both null and "", so value is non-null from here on.
        if (TextUtils.isEmpty(value))
            return true;

        try
        {
            // The literal text "null" in any case, such as "NULL", also counts as empty.
            if (value.equalsIgnoreCase("null"))
                return true;
        }
        catch (NullPointerException e)
        {
            Logger2.logError("isEmptyOrNull: " + e.toString(), "StringUtil");
        }

        return false;
    }
    public static boolean isImportantMessageEnabled()
    {
        String isEnableSendImportantMessage = (String)PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_IMPORTANT_MESSAGE);
        // Calling equalsIgnoreCase on the literal keeps a null policy value from throwing; only
        // "yes" in any case enables it.
        return "YES".equalsIgnoreCase(isEnableSendImportantMessage);
    }

    public static boolean isTeamsExternalUser()
    {
        return (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    public static boolean isAppUserId() {
        // Android user id of this process
        int uid = Process.myUid() / 100000;
        // Example: a uid of 1010123 gives user 10, accepted from Android O on but rejected below
        // it, where the floor is 100; the ceiling is 200 either way.
        int minUid = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ? 10
                : 100;
        int maxUid = 200;
        return uid >= minUid && uid <= maxUid;
    }

    public static boolean isSecureGrade()
    {
        String grade = (String)PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        // Only the exact string "11" counts.
        return "11".equalsIgnoreCase(grade);
    }

    public static boolean isPortraitOrDesktop() {
        // Reads the system-wide configuration rather than an activity's; desktop mode or an
        // external user also returns true whatever the orientation.
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.orientation == Configuration.ORIENTATION_PORTRAIT )
                || DesktopModeChecker.getInstance().isDesktopModeEnabled()
                || CommonUtils.isTeamsExternalUser();
    }

    public static boolean isEventImageEnabled() {

        try {
            Boolean eventWallpaper = false;
            // With the feature flag off the policy is never read and the image stays disabled.
            if(AppVariant.featureFlagI){
                eventWallpaper = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.EVENT_WALLPAPER_USE_YN);
            }

            if (false == eventWallpaper) {
                Logger2.logWarning("isUseEventImage() :: Local Setting OFF!", "isUseEImg");
                return false;
            }

            // The policy times are stored as seconds in strings; multiplying by 1000 puts them in
            // milliseconds to compare with currentTimeMillis, e.g. "1500" becomes 1500000. A
            // missing or non-numeric value throws and falls to the catch, which returns false.
            long startTime = Long.parseLong((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_EVENT_BACKGROUND_IMAGE_START_TIME)) * 1000;
            long endTime = Long.parseLong((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_EVENT_BACKGROUND_IMAGE_END_TIME)) * 1000;
            long curTime = System.currentTimeMillis();

            // Builds a fixed cutoff instant in the device's default time zone; the event image
            // shows only before it, even inside the policy window.
            Calendar expireDateCal = Calendar.getInstance();
            expireDateCal.set(Calendar.YEAR, 2020);
            expireDateCal.set(Calendar.MONTH, Calendar.MARCH);
            expireDateCal.set(Calendar.DAY_OF_MONTH, 1);
            expireDateCal.set(Calendar.HOUR_OF_DAY, 0);
            expireDateCal.set(Calendar.MINUTE, 0);
            expireDateCal.set(Calendar.SECOND, 0);
            expireDateCal.set(Calendar.MILLISECOND, 0);
            long expireDate = expireDateCal.getTimeInMillis();

            // Both window ends are inclusive; the cutoff is exclusive.
            if (startTime <= curTime && curTime <= endTime && curTime < expireDate) {
                Logger2.logWarning("isUseEventImage() :: eventTime:(" + startTime + " - " + endTime + "), curTime:" + curTime + " EVENT PERIOD!", "isUseEImg");
                return true;
            }
            else {
                Logger2.logWarning("isUseEventImage() :: eventTime:(" + startTime + " - " + endTime + "), curTime:" + curTime + ", expireDate:" + expireDate + " NOT EVENT PERIOD!", "isUseEImg");
                return false;
            }
        }
        catch (Exception e) {
            // Any cast or parse failure is logged and treated as disabled.
            Logger2.logException(e, "isUseEImg");
        }

        return false;
    }

    public static boolean isValidEmail(String target)
    {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$");
        Matcher matcher = pattern.matcher(target);
        return matcher.find();
    }
    public static boolean isEmailSenderValid(String senderId)
    {
        String sender2Id = MediaMessageHelper.getFileSender(senderId);
        // True means the sender's content is office-only and the file sender's client type is not
        // a valid one.
        boolean result = MediaMessageHelper.isOnlyVisibleInOffice(senderId) && (!MediaMessageHelper.isValidClientType(sender2Id));
        Logger2.logDebug("IOGI GI :" + MediaMessageHelper.isOnlyVisibleInOffice(senderId) + ", sender: " + sender2Id + ", isEM: " + MediaMessageHelper.isValidClientType(sender2Id),TAG);
        return result;
    }

    public static boolean doesNotMatch(String p, String text)
    {
        // Uses matches, so the whole text must fit p, whereas containsPattern uses find and
        // accepts any substring hit. p is compiled on each call, so an invalid regex throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(p);
        Matcher m = pattern.matcher(text);
        return !m.matches();
    }

    public static void applyHoverState(final View v) {
        v.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Masking strips the pointer index bits so only the action code is compared.
                switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        // Hovered and selected are set together on enter and cleared together on
                        // exit; returning true consumes the event, while other actions return
                        // false so default handling still runs.
                        v.setHovered(true);
                        v.setSelected(true);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setHovered(false);
                        v.setSelected(false);
                        return true;
                }
                return false;
            }
        });
    }

    public static void showKeyboard(Activity activity, EditText query) {
        // Focus is requested first because the input method shows only for a view that has focus.
        if (!query.hasFocus()) {
            query.requestFocus();
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(query, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isInternalMember() {
        boolean isTeamsExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        // The cast unboxes the stored value, so it must be an Integer; internal means not flagged
        // external and a member type other than 4.
        int memberType = (int) TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE);

        return !isTeamsExternalUser && memberType != 4;
    }

    public static void clearFocus(Activity activity) {
        View crtFocus = activity.getCurrentFocus();
        if (crtFocus != null) {
            crtFocus.clearFocus();
        }
    }

    public static boolean isShowMyFeedEnabled()
    {
        return (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_MY_FEED);
    }


    public static float dpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over 160 is the dp to px scale; at 480 dpi a 10 dp value gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static String wrapWithClmoCommand(String index){
        // The command sits inside an HTML comment ahead of the text; a null index is appended as
        // the text "null" by string concatenation, unlike buildClmoCommandBuilder, which skips
        // null or empty input.
        final String CLMO_COMMAND = "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->";
        return CLMO_COMMAND + index;
    }

    public static void clearTabTooltips(TabLayout tabs) {
        if (tabs != null) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                // A missing tab at a valid index throws here rather than later on tab.view;
                // passing null clears the tooltip text.
                Objects.requireNonNull(tab);
                TooltipCompat.setTooltipText(tab.view, null);
            }
        }
    }

    public static boolean containsPattern(String pattern, String item){
        boolean result;
        Pattern pt = Pattern.compile(pattern);
        Matcher m = pt.matcher(item);
        // find succeeds on any match inside item, not only a whole-string match.
        result = m.find();
        return result;
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;

        try {
            // Flags 0 asks for the basic package info, which already carries versionName.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = info.versionName;
        return versionName;
    }

    public static String getDeviceType(Context context) {
        // Screen size buckets LARGE and XLARGE count as tablets; NORMAL and SMALL as mobile.
        boolean largeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return largeScreen ? "Tablet" : "Mobile";
    }

    public static float getDimensionOrZero(Context context, int index) {
        if (context != null){
            // getDimension returns the resource value already converted to pixels for the current
            // density.
            return context.getResources().getDimension(index);
        } else {
            return 0;
        }
    }

    public static String stripEmailDomain(String emailStr){
        if (!TextUtils.isEmpty(emailStr) && emailStr.contains("@")) {
            String atDomain = emailStr.substring(emailStr.indexOf("@"), emailStr.length());
            return emailStr.replace(atDomain, "");
        } else {
            return null;
        }
    }

    public static int getMaxChatMembers(){
        String maxMember = ConfigManager.getInstance().getValue(PolicyKey2.MAX_CHAT_MEMBER.name());
        // Empty or missing config gives 0; a non-numeric value throws NumberFormatException. The
        // two getters below behave the same way.
        return TextUtils.isEmpty(maxMember) ? 0 : Integer.parseInt(maxMember);
    }

    public static int getMaxNoticeMembers(){
        String maxNoticeMember = ConfigManager.getInstance().getValue(PolicyKey2.MAX_NOTICE_MEMBER.name());
        return TextUtils.isEmpty(maxNoticeMember) ? 0 : Integer.parseInt(maxNoticeMember);
    }

    public static int getMaxVchatMembers(){
        String maxVchatMember = ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name());
        return TextUtils.isEmpty(maxVchatMember) ? 0 : Integer.parseInt(maxVchatMember);
    }

    public static int applyDexModeFlags(int flags){

        // Desktop mode is checked only above API level M; below that the flags come back
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if(DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                Logger2.logError("+++++ DesktopMode ++++++++", "Dex");
                // In desktop mode, open in a new, separate task
                flags |= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            }else {
                Logger2.logError("+++++ Other Mode ++++++++", "Dex");
            }
        }
        return flags;
    }

    public static String getAppString(int resourceId) {
        return CommonApplication.getAppContext().getString(resourceId);
    }

    public static String getStringSafe(Context context, int i) {
        if (context != null){
            // A null context gives "" instead of throwing.
            return context.getString(i);
        } else {
            return "";
        }
    }

    public static String getStringFormatted(Context context, int i, Object... objects) {
        if (context != null){
            // objects fill the format arguments of the string resource; a null context gives "" as
            // in getStringSafe.
            return context.getString(i, objects);
        } else {
            return "";
        }
    }

    public static StringBuilder buildClmoCommandBuilder(String append) {

        StringBuilder clmo = new StringBuilder();
        clmo.append("<!-- ")
                .append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}")
                .append(" -->");

        // Null or empty input leaves only the command prefix; the builder is returned so callers
        // can keep appending.
        if (!TextUtils.isEmpty(append)) {
            clmo.append(append);
        }

        return clmo;
    }

    public static boolean isValidPassword(String pw) {
        // The lookaheads demand at least one letter and one digit; removing every allowed
        // character must leave nothing, so any other character, including a space, fails. "abc123"
        // passes, "abcdef" and "abc 123" fail.
        return pw.matches("^(?=.*[a-zA-Z])(?=.*\\d).*$") && pw.replaceAll("[a-zA-Z0-9!@#$%^&*?_~()]", "").isEmpty();
    }

    public static boolean isValidLength(String value) {
        // Length 4 to 12 inclusive; since . excludes line terminators, a value containing a
        // newline fails.
        return value.matches("^.{4,12}$");
    }

    public static boolean hasTripleRepeat(String value) {
        // find reports a triple anywhere, e.g. "xx111y" is true.
        return REPEATED_CHAR_PATTERN.matcher(value).find();
    }

    public static boolean matchesConfiguredPattern(String value) {
        // The user name from DeviceUtil is used as a regex and must match the whole value, so any
        // regex metacharacters in it are interpreted, not taken literally.
        return value.matches(DeviceUtil.getUserName());
    }

    // Detects three consecutive digits that rise, fall or repeat in steps of one
    public static boolean hasSequentialDigits(String password) {
        // A string without a run of three digits can't hold a sequence, so the scan is skipped.
        if (!Pattern.compile("[0-9]{3,}").matcher(password).find()) {
            return false;
        }

        int diff = 0;
        int currentNum = 0;
        int nextNum;
        int seqCount = 0;

        for (int i = 0; i < password.length(); i++) {
            char currentChar = password.charAt(i);
            String nextCharStr = Character.toString(currentChar);

            try {
                // A non-digit throws here, is logged, and is marked as -1.
                nextNum = Integer.parseInt(nextCharStr);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage());
                nextNum = -1;
            }

            if (nextNum == -1) {
                // A non-digit breaks any run, so all tracking state restarts.
                diff = 0;
                seqCount = 0;
                currentNum = 0;
            }
            else {
                int prevdiff = diff;
                // currentNum holds the previous digit's char code, so diff is the step between
                // neighbours: -1 rising, 1 falling, 0 repeating. After a reset currentNum is 0,
                // giving a diff below -47 that never passes the range test, so a run can't span a
                // non-digit.
                diff = currentNum - currentChar;
                if (i > 0 && (diff > -2) && (diff < 2)) {
                    // Two equal steps in a row mean three digits in sequence. Trace "123": '1'
                    // gives diff -49; '2' gives -1 against prevdiff -49, count 0; '3' gives -1
                    // again, count 1, true. "135" never passes because a step of -2 is out of
                    // range.
                    if (diff == prevdiff) {
                        seqCount++;
                    } else {
                        seqCount = 0;
                    }

                    if (seqCount > 0) {
                        return true;
                    }
                }
                currentNum = currentChar;
            }
        }
        return false;
    }

    public static boolean isVchatFeatureEnabled(VchatFeature feature) {
        boolean result;
        // The policy string lists enabled features as letters; each constant checks for one
        // letter.
        String vchatValue = (String)PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE);

        switch (feature) {
            case AUDIO_ENABLE:
                // E.g. a value of "AS" enables audio and sharing but not video.
                result = vchatValue.contains("A");
                break;
            case VIDEO_ENABLE:
                result = vchatValue.contains("W");
                break;
            case SHARE_ENABLE:
                result = vchatValue.contains("S");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static int getDefaultLimit() {
        return 10;
    }

    /**
     * Selects which policy letter isVchatFeatureEnabled looks for: A, W or S.
     */
    public enum VchatFeature {
        AUDIO_ENABLE,
        VIDEO_ENABLE,
        SHARE_ENABLE
    }

}
