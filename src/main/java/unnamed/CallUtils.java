/*
 * Static helpers for the call screens. getP2pPolicyCode turns a config string into a bit mask, and
 * the toast helpers skip activities that are finishing. The remaining methods route intents to the
 * popup, the call service, the meeting screen or the launcher. Every activity intent built here
 * sets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity context
 * such as the application context.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;

public class CallUtils {

    public static final String TAG = CallUtils.class.getSimpleName();

    /*
    * Generate Vchat P2P mode code
    *  1 : V
    *  2 : S
    *  4 : F
    * */
    public static int getP2pPolicyCode() {

        // Letters are matched in either case, anywhere in the string, and each adds its bit only
        // once. For example "vS" gives 0x1 + 0x2 = 3, and "VVF" gives 0x1 + 0x4 = 5. A null or
        // empty value leaves the code at 0.
        String p2pPolicyString = ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_VCHAT_P2P_MODE.name());
        int p2pPolicyCode = 0;
        if (!TextUtils.isEmpty(p2pPolicyString)) {
            if(p2pPolicyString.contains("V") || p2pPolicyString.contains("v")) {
                p2pPolicyCode += 0x1;
            }
            if(p2pPolicyString.contains("S") || p2pPolicyString.contains("s")) {
                p2pPolicyCode += 0x2;
            }
            if(p2pPolicyString.contains("F") || p2pPolicyString.contains("f")) {
                p2pPolicyCode += 0x4;
            }
        }

        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.DEV_OPTION_ITEM_SHOW_VCHAT_P2P)) {
            // 만약에 개발자옵션에서 값이 넣어졌다면 이것을 우선한다.
            p2pPolicyCode = 0x7;
        }

        TestLog.logDebug("generateP2pPolicyCode() p2pPolicyString : " + p2pPolicyString + "   p2pPolicyCode:" + p2pPolicyCode, VChatMessageUtils.TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("P2P Policy : " + p2pPolicyString + "  GeneratedCode : " + p2pPolicyCode);
        }
        return p2pPolicyCode;
    }

    /**
     * Starts the popup screen by component name inside the app's own package and passes the text
     * as the "message" extra. SINGLE_TOP with CLEAR_TOP sends the intent to an existing popup
     * instance and clears anything above it, instead of stacking a second one.
     */
    public static void startPopupActivity(String message) {
        Context context = CommonApplication.getAppContext();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppVariant.getPackageName(), "com.lansabex.mysinglesquare.main.call.view.PopupActivity"));
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows the toast unless the context is an Activity that is already finishing, in which case
     * it only logs the resolved string. A non-Activity context, such as the application context,
     * always gets the toast.
     */
    public static void showToast(Context context ,int message, int duration) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            TestLog.logInfo("showToast activity is finished : " + context.getString(message), TAG);

        } else {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * Same rule as the resource-id overload, applied to literal text.
     */
    public static void showToast(Context context , String message, int duration) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            TestLog.logInfo("showToast activity is finished : " + message, TAG);
        } else {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void handleVChatIntent(Intent intent) {
        // A missing extra yields -1, and that -1 is still passed on to the list update.
        long chatRoomId = intent.getLongExtra("vchat_chatroomId", -1);
        MigratoryUtils.updateVchatList(chatRoomId, true);

        // On API 29 and above the intent goes to the call service through CallEventListener. On 28
        // and below it is started directly from the application context, with whatever component
        // and flags the caller put on it.
        if (Build.VERSION.SDK_INT > 28) {
            CallEventListener.getInstance().forwardIntentToService(intent);
        } else {
            CommonApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * When a meeting is running, brings the meeting screen forward unless it is already the
     * resumed activity, and returns in both cases without reaching the launcher path.
     */
    public static void openMeetingOrLauncher(Context context) {
        if (CallEventListener.getInstance().isInMeeting2()) {
            Activity resumeActivity = GlobalApplication.getResumedActivity();
            if (!(resumeActivity instanceof MeetingActivity)) {
                MessageBus.send(10015);
                Intent meetingIntent = new Intent(context, MeetingActivity.class);
                meetingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(meetingIntent);
            }
            return;
        }

        // From API 23, the first app task that still has a top activity is moved to the front, and
        // the launcher is started fresh only when no task has one. Below API 23 the launcher is
        // always started, and SINGLE_TOP with CLEAR_TOP reuses an existing instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityManager activityManager = (ActivityManager) CommonApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            boolean isAppInBackground = true;
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                if (appTask.getTaskInfo().topActivity != null) {
                    isAppInBackground = false;
                    appTask.moveToFront();
                    break;
                }
            }
            if (isAppInBackground) {
                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(CommonApplication.getAppContext(), LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonApplication.getAppContext().startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(CommonApplication.getAppContext(), LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CommonApplication.getAppContext().startActivity(intent);
        }
    }


    /**
     * Forwards the call type to CallEventListener.stopLocalScreenShare and does nothing else.
     */
    public static void sendCallAction(int callType) {
        CallEventListener.getInstance().stopLocalScreenShare(callType);
    }
}
