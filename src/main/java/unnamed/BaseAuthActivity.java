/*
 * Base class for authentication screens that turns asynchronous auth results into dialogs, toasts
 * and navigation. Results arrive through onResult and are moved onto the UI thread. The loading
 * view is then hidden and the result is dispatched. An error string goes through handleLoginError
 * and, if nothing matches there, through handleOtpError. A null string shows a retry dialog chosen
 * by ApiResult.ErrorCode. Subclasses supply the four abstract hooks that resend an OTP, fetch the
 * auth token again, accept an entered OTP and react to the send limit. Dialog buttons either just
 * dismiss, pop the fragment back stack, finish the host activity as cancelled, or end the whole
 * app.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public abstract class BaseAuthActivity extends BaseFragment2 implements StatusView {

    /**
     * Simple name of the runtime subclass, not of this class; used both as the log tag and as the
     * fragment tag for every dialog shown here.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Must be set by the subclass before any result arrives or the screen is destroyed, since
     * hideLoading calls it without a null check.
     */
    public CustomLoadingView loadingView;
    /**
     * Created in onCreate with this screen as its view, so results come back through onResult.
     */
    public ChatCallback3 authPresenter;

    public String accountName;
    public String sessionToken;
    public OtpMethod loginInfo;

    /**
     * Third colon-separated field of the last invalid_otp error string; stays empty until such an
     * error arrives.
     */
    public String otpCode = "";

    /**
     * A non-null message string takes priority, and the error code is used only when the string is
     * null. Loading is hidden first so the spinner does not stay under a dialog. The warning is
     * logged after handling and prints null when only a code was given.
     */
    private void handleAuthError(String str, ApiResult.ErrorCode responseData) {
        hideLoading();
        if (str != null) {
            handleLoginError(str);
        } else {
            postAuthError(responseData);
        }
        Logger2.logWarning(" ERROR " + str, tag);
    }

    /**
     * Retry re-runs the failed step for the given code; cancel only closes the sheet. Nothing is
     * shown when no fragment manager is available, but loading is still hidden.
     */
    private void showAuthErrorDialog(ApiResult.ErrorCode responseData) {
        hideLoading();
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitleResId(R.string.auth_alert_error);
        messageBottomSheetDialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        messageBottomSheetDialog.setCheckButtonRes(R.string.auth_btn_retry, (dialogInterface, i) -> BaseAuthActivity.this.onOtpRetryClick(messageBottomSheetDialog, responseData, dialogInterface, i));
        messageBottomSheetDialog.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, (dialogInterface, i) -> BaseAuthActivity.dismissOnCancel(messageBottomSheetDialog, dialogInterface, i));
        if (getFragmentManager() != null) {
            messageBottomSheetDialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * Sends the task to the back, then tries to finish every activity in the task, falling back to
     * finishing just the host activity if that throws. The process is killed afterwards in every
     * case, even with no activity attached.
     */
    private void onFinishAppClick(DialogInterface dialogInterface, int i) {
        if (getActivity() != null) {
            getActivity().moveTaskToBack(true);
            try {
                ActivityCompat.finishAffinity(getActivity());
            } catch (Exception unused) {
                Logger2.logError("Locked User - Finish",tag);
                getActivity().finish();
            }
        }
        ProfileRestoreHelper.killAppProcess();
    }

    /**
     * Only dismisses the given sheet and ignores the listener arguments; dismissDialog below does
     * exactly the same.
     */
    public static void dismissOnCancel(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
    }

    public static void dismissDialog(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
    }

    /**
     * Closes the sheet and returns to the previous fragment, leaving the host activity open.
     */
    private void dismissAndPopBack(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
        popBackStack();
    }

    /**
     * Reports RESULT_CANCELED with an empty intent to whoever started the host activity, then
     * finishes it; the sheet is still dismissed when no activity is attached.
     */
    private void dismissAndFinish(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
        if (getActivity() != null) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    /**
     * Neutral button of the OTP dialog: going back one fragment lets the user pick another
     * authentication method.
     */
    private void onChangeMethodClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        popBackStack();
    }

    private void onResendClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        onResendOtp();
    }

    /**
     * Only OTP_SEND_ERROR and GET_OTP_AUTH_TOKEN_ERROR lead to a retry; any other code just closes
     * the sheet.
     */
    private void onOtpRetryClick(MessageBottomSheetDialog messageBottomSheetDialog, ApiResult.ErrorCode responseData, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
        if (responseData == ApiResult.ErrorCode.OTP_SEND_ERROR) {
            onResendOtp();
        } else if (responseData == ApiResult.ErrorCode.GET_OTP_AUTH_TOKEN_ERROR) {
            onAuthTokenError();
        }
    }

    /**
     * Skipped when detached, because a detached fragment has no fragment manager to pop.
     */
    private void popBackStack() {
        if (getActivity() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Matching is by case-sensitive substring, and the first branch that matches wins. Order
     * matters: "sso_server_error" also contains "server_error", so its branch must come first.
     * Anything unmatched falls through to handleOtpError.
     */
    public void handleLoginError(String str) {
        if (str.contains("expired_password")) {
            Logger2.logError("TM_LOG - Expired","TManager");
            showDialogFinish(getString(R.string.lifecycle_auth_popup_notification), getString(R.string.password_expired_message));
        } else if (str.contains("unauthorized")) {
            Logger2.logError("TM_LOG - Allowed","TManager");
            // Title and base message come from the same resource; only the message may get an
            // extra sentence.
            String string = getString(R.string.lifecycle_mobile_error_by_enable_square_service);
            String tempString = getString(R.string.lifecycle_mobile_error_by_enable_square_service);
            StringBuilder sb = new StringBuilder(tempString);
            String tempString2 = "NONE";
            // With the constant first, a null policy value yields false rather than an exception;
            // when the ENABLE_SQUARE_SERVICE policy is NONE in any letter case, the
            // service-disabled sentence is appended.
            if (tempString2.equalsIgnoreCase(FeaturePolicy.getInstance().getPolicy(PolicyKey.ENABLE_SQUARE_SERVICE.name()))) {
                sb.append(getString(R.string.lifecycle_service_error_by_enable_square_service));
            }
            showDialogFinish(string, sb.toString());
        } else if (str.contains("unverified_user") || str.contains("Invalid_email_or_password") || str.contains("invalid_grant")) {
            Logger2.logError("TM_LOG - Invalid","TManager");
            showDialogFinish(getString(R.string.show_login_fail_dialog_title), getString(R.string.show_login_fail_contents));
        } else if (str.contains("locked_user")) {
            Logger2.logError("TM_LOG - L-User","TManager");
            showLockedUserDialog();
        } else if (str.contains("already_verified_user")) {
            Logger2.logError("TM_LOG - V-User","TManager");
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_dilaog_already_verified_user);
        } else if (str.contains("invalid_password_length")) {
            Logger2.logError("TM_LOG - PL","TManager");
            ToastUtil.showResToastDedup(getContext(), R.string.auth_longin_detail_text2);
        } else if (str.contains("sso_server_error")) {
            Logger2.logError("TM_LOG - SSO Server Error","TManager");
            // Setting the counter to 5 means the next generic server_error still shows one toast,
            // after which further ones stay silent.
            SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 5);
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(tag, "TM_LOG - SSO Server Error");
            } catch (Exception unused) {
                Logger2.logError("TM_LOG - SSO Server Exception",tag);
            }
        } else if (str.contains("server_error")) {
            EncryptedPrefs prefs = SecurityPreferences2.getInstance();
            ConfigKey appPrefKey = ConfigKey.SSO_ERROR_COUNT;
            // Assumes the stored value is an Integer; a value of another type makes this cast
            // fail.
            int intValue = ((Integer) prefs.getValue(appPrefKey)).intValue();
            Logger2.logError("TM_LOG - Server Error : " + intValue,"TManager");
            // Toast limit: starting from 1, the counter goes 3, 5, 7 with a toast each time, then
            // stays at 7 and later server errors are only logged. After sso_server_error sets it
            // to 5, one more toast raises it to 7.
            if (intValue <= 5) {
                SecurityPreferences2.getInstance().putValue(appPrefKey, Integer.valueOf(intValue + 2));
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        } else if (str.contains("invalid_user")) {
            Logger2.logError("TM_LOG - INVALID_USER","TManager");
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_dilaog_invalid_user);
        } else if (str.contains("not_joined_user")) {
            // Only logged; no message is shown and handleOtpError is not consulted.
            Logger2.logError("TM_LOG - NOT_JOINED_USER","TManager");
        } else {
            // Any string matching no login case is tried as an OTP error.
            handleOtpError(str);
        }
    }

    /**
     * Not cancelable, so the only way out is the finish-app button, which ends the process.
     */
    public void showLockedUserDialog() {
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitleResId(R.string.show_locked_user_dialog_title);
        messageBottomSheetDialog.setFooterResId(R.string.show_locked_user_dialog);
        messageBottomSheetDialog.setCheckButtonRes(R.string.auth_btn_finishapp, (dialogInterface, i) -> BaseAuthActivity.this.onFinishAppClick(dialogInterface, i));
        messageBottomSheetDialog.setCancelable(false);
        messageBottomSheetDialog.show(getFragmentManager(), tag);
    }

    public void showConfirmDialog(String title, String message) {
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitle(title);
        messageBottomSheetDialog.setFooterText(message);
        messageBottomSheetDialog.setCheckButtonRes(R.string.auth_btn_confirm, (dialogInterface, i) -> BaseAuthActivity.dismissDialog(messageBottomSheetDialog, dialogInterface, i));
        if (getFragmentManager() != null) {
            messageBottomSheetDialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * True only while the fragment is attached to an activity and is neither being removed nor
     * detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    public void showDialogPopBack(String title, String message) {
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitle(title);
        messageBottomSheetDialog.setFooterText(message);
        messageBottomSheetDialog.setCheckButtonRes(R.string.auth_btn_confirm, (dialogInterface, i) -> BaseAuthActivity.this.dismissAndPopBack(messageBottomSheetDialog, dialogInterface, i));
        if (getFragmentManager() != null) {
            messageBottomSheetDialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * Used for unrecoverable errors: confirming closes the host activity with RESULT_CANCELED
     * instead of returning to the form.
     */
    public void showDialogFinish(String title, String message) {
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitle(title);
        messageBottomSheetDialog.setFooterText(message);
        messageBottomSheetDialog.setCheckButtonRes(R.string.auth_btn_confirm, (dialogInterface, i) -> BaseAuthActivity.this.dismissAndFinish(messageBottomSheetDialog, dialogInterface, i));
        if (getFragmentManager() != null) {
            messageBottomSheetDialog.show(getFragmentManager(), tag);
        }
    }

    public void hideLoading() {
        CustomLoadingView customLoadingView = this.loadingView;
        customLoadingView.hide();
    }

    /**
     * Same first-match substring rule as handleLoginError; strings matching none of the cases get
     * the generic unstable-network toast.
     */
    public void handleOtpError(String str) {
        if (str.contains("invalid_otp")) {
            Logger2.logError("TM_LOG - Invalid OTP","TManager");
            // For "invalid_otp:x:3 " the split gives three parts, otpCode becomes "3 " and
            // onOtpEntered receives "3". With fewer than three parts nothing happens. A third part
            // that is blank after trimming makes substring throw.
            String[] split = str.split(":");
            if (split.length > 2) {
                otpCode = split[2];
                onOtpEntered(otpCode.trim().substring(0, 1));
            }
        } else if (str.contains("wrong_three_times")) {
            Logger2.logError("TM_LOG - Invalid OTP three 3 times","TManager");
            String string = getString(R.string.otp_login_auth_fail_msg);
            // Offers two ways on: change the authentication method or resend the code.
            showOtpDialog(getString(R.string.otp_login_auth_fail), string);
        } else if (str.contains("exceeded_otp_sent_count")) {
            Logger2.logError("TM_LOG - Exceed otp sent count","TManager");
            onOtpLimitExceeded();
        } else if (str.contains("not_exist_authentication_method")) {
            Logger2.logError("TM_LOG - invalid otp auth method","TManager");
            showDialogFinish(getString(R.string.otp_login_auth_error_network_error), getString(R.string.otp_login_auth_error_invalid_method));
        } else if (str.contains("no_requested_otp")) {
            Logger2.logError("TM_LOG - no requested otp","TManager");
            showConfirmDialog(getString(R.string.otp_login_auth_error_network_error), getString(R.string.otp_login_auth_error_no_requested_otp));
        } else if (str.contains("expired_otp_period")) {
            Logger2.logError("TM_LOG - expire otp period","TManager");
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.otp_login_time_out);
        } else if (str.contains("invalid_request")) {
            Logger2.logError("TM_LOG - invalid request","TManager");
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.otp_login_auth_invalid_request);
        } else if (str.contains("not_have_otp_permission")) {
            Logger2.logError("TM_LOG - not have otp permission","TManager");
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.otp_login_auth_no_have_permission);
        } else {
            Logger2.logError("TM_LOG - No Match","TManager");
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    /**
     * No cancel button is set; the neutral button goes back to method selection and the check
     * button calls onResendOtp.
     */
    public void showOtpDialog(String title, String message) {
        final MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitle(title);
        messageBottomSheetDialog.setFooterText(message);
        messageBottomSheetDialog.setNeutralButtonRes(R.string.otp_login_change_method, (dialogInterface, i) -> BaseAuthActivity.this.onChangeMethodClick(dialogInterface, i));
        messageBottomSheetDialog.setCheckButtonRes(R.string.otp_login_resend, (dialogInterface, i) -> BaseAuthActivity.this.onResendClick(dialogInterface, i));
        if (getFragmentManager() != null) {
            messageBottomSheetDialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * Clears the loading message only while attached to an activity.
     */
    public void resetLoadingText() {
        if (getActivity() != null) {
            loadingView.showMessage("");
        }
    }

    public void postAuthError(final ApiResult.ErrorCode responseData) {
        // Hands the dialog to RunOnUiThread; this is also reached from handleAuthError, which
        // itself already runs that way.
        RunOnUiThread.runOnUiThread(() -> BaseAuthActivity.this.showAuthErrorDialog(responseData));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        authPresenter = new OtpRequestManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes sure the loading view is not left showing once the screen is gone.
        hideLoading();
    }

    /**
     * Called when the user retries after GET_OTP_AUTH_TOKEN_ERROR.
     */
    public abstract void onAuthTokenError();

    /**
     * Receives the first character of the trimmed third field of an invalid_otp error string.
     */
    public abstract void onOtpEntered(String str);

    /**
     * Called for an exceeded_otp_sent_count error.
     */
    public abstract void onOtpLimitExceeded();

    /**
     * Called on retry after OTP_SEND_ERROR and by the resend button of the OTP dialog.
     */
    public abstract void onResendOtp();

    @Override
    public void onResult(final String str, final ApiResult.ErrorCode responseData) {
        RunOnUiThread.runOnUiThread(() -> BaseAuthActivity.this.handleAuthError(str, responseData));
    }

}
