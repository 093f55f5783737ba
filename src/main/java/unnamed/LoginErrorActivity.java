package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.common.network.FaultCodeExtractor;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.reciever.LoginViewChangedLocaleReceiver;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.MessageBottomSheetDialog.BodyType;
import unnamed.MessageBottomSheetDialog.ButtonColor;
import unnamed.MessageBottomSheetDialog.FooterType;

/**
 * Subclasses must implement the nine abstract hooks declared below. Several dialogs also branch on
 * whether the concrete instance is an ExternalLoginFragment or an IndividualLoginFragment, so the
 * same error can read or navigate differently per subclass.
 */
public abstract class LoginErrorActivity extends DeviceRegistrationFragment
        implements BasePresenterContext {
    /**
     * Used both as the Logcat tag and as the fragment-manager tag for nearly every dialog shown
     * here, so those dialogs share one tag; the upgrade dialog uses "upgradeDialog" instead.
     */
    public static final String TAG = LoginErrorActivity.class.getSimpleName();

    /**
     * Stays null until onCreate fetches it; if ModuleManager throws, the exception is only logged
     * and the field remains null. It is read for the account id by the UNAUTHROIZED branches of
     * onHttpErrorMessage and onHttpErrorMessageAlt and by buildEmailWithServerSuffix.
     */
    public ILifeCycleModule lifeCycleModule2 = null;
    /**
     * Written only by handleLoginError, which stores the untrimmed third colon-separated segment
     * of an invalid_grant message; handleLoginErrorAlt declares a local of the same name and
     * leaves this field untouched.
     */
    public String invalidGrantCode = "";
    /**
     * Created and registered on the application context in onCreate and unregistered in onDestroy.
     * Because the application context outlives this fragment, skipping the unregister would leave
     * the receiver registered.
     */
    public BroadcastReceiver localeChangeReceiver;

    // -------------------------------------------------
    // Core Error Handling
    // -------------------------------------------------

    private void handleLoginError(String errorMessage) {
        // Runs on the UI thread via handleLoginErrorCallback. Branches test substrings in a fixed
        // order and the first match wins, so order matters: "sso_server_error" also contains
        // "server_error" and must be tested first. contains is case-sensitive, so only the
        // capitalised "Invalid_email_or_password" reaches that branch. A null message shows the
        // token-error dialog.
        if (errorMessage != null) {
            if (errorMessage.contains("expired_password")) {
                Logger2.logError("TM_LOG - expired", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_EXPIRED_PASSWORD);
            } else if (errorMessage.contains("unauthorized")) {
                Logger2.logError("TM_LOG - unauthorized", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_UNAUTHORIZED);
            } else if (errorMessage.contains("invalid_grant")) {
                Logger2.logError("TM_LOG - invalid grant", TAG);

                // Example: "invalid_grant:desc: 3x" splits into ["invalid_grant", "desc", " 3x"].
                // The third segment " 3x" is stored, then trimmed to "3x", and only its first
                // character "3" is passed on. With fewer than three segments the hook receives an
                // empty string.
                String[] codes = errorMessage.split(":");
                if (codes.length > 2) {
                    invalidGrantCode = codes[2];
                    handleInvalidGrantCode(invalidGrantCode.trim().substring(0, 1));
                } else {
                    handleInvalidGrantCode("");
                }
            } else if (errorMessage.contains("unverified_user") || errorMessage.contains("Invalid_email_or_password")) {
                Logger2.logError("TM_LOG - " + errorMessage, TAG);
                handleInvalidGrantCode("");
            } else if (errorMessage.contains("locked_user")) {
                Logger2.logError("TM_LOG - locked user", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_SHOW_LOCKED_USER);
            } else if (errorMessage.contains("already_verified_user")) {
                Logger2.logError("TM_LOG - already verified", TAG);

                showToastResource(R.string.lifecycle_dilaog_already_verified_user);
            } else if (errorMessage.contains("invalid_password_length")) {
                Logger2.logError("TM_LOG - invalid pw length", TAG);

                showToastResource(R.string.auth_longin_detail_text2);
            } else if (errorMessage.contains("sso_server_error")) {
                Logger2.logError("TM_LOG - SSO Server Error", TAG);
                // Sets the counter straight to 5, so a following plain server_error passes the <=
                // 5 check once more (5 becomes 7). Every later one is silent until the counter is
                // reset.
                SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, 5);

                showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                // A failure to create or write the file log is caught and only logged, so the
                // toast request and counter update made above still stand.
                try {
                    Context context = CommonApplication.getAppContext();
                    FileLogger logger = new FileLogger(context, FileLogger.LogType.LIFECYCLE_LOG);
                    logger.writeInfo(TAG, "TM_LOG - SSO Server Error");
                } catch (Exception ignored) {
                    Logger2.logError("TM_LOG - SSO Server Exception", TAG);
                }
            } else if (errorMessage.contains("server_error")) {
                // The stored counter is cast to int, so the preference must hold an Integer;
                // resetSsoErrorState writes 0 for it.
                int errorCount = (int) SecurityPreferences2.getInstance().get(ConfigKey.SSO_ERROR_COUNT);

                Logger2.logError("TM_LOG - Server Error : " + errorCount, TAG);

                // The counter grows by 2 for each toast shown. Starting from 0: 0→2, 2→4 and 4→6
                // each show the toast. At 6 the check fails, so further server_error messages are
                // only logged and the counter stays at 6.
                if (errorCount <= 5) {
                    errorCount += 2;
                    SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, errorCount);

                    showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
            } else if (errorMessage.contains("invalid_user")) {
                Logger2.logError("TM_LOG - INVALID_USER", TAG);

                // The AppVariant flag chooses between the full INVALID_USER dialog and a short
                // toast.
                if (AppVariant.showSignupErrorDialogs) {
                    showErrorType(ApiResult.ErrorCode.INVALID_USER);
                } else {
                    showToastResource(R.string.lifecycle_dilaog_invalid_user);
                }
            } else if (errorMessage.contains("not_joined_user")) {
                Logger2.logError("TM_LOG - NOT_JOINED_USER", TAG);

                // With the flag off, not_joined_user is only logged; nothing is shown to the user.
                if (AppVariant.showSignupErrorDialogs) {
                    showErrorType(ApiResult.ErrorCode.NOT_JOINED_USER);
                }
            } else if (errorMessage.contains("invalid_request")) {
                Logger2.logError("TM_LOG - INVALID_REQUEST", TAG);

                showToastResource(R.string.otp_login_auth_invalid_request);
            } else if (errorMessage.contains("not_have_otp_permission")) {
                Logger2.logError("TM_LOG - NOT_HAVE_OTP_PERMISSION", TAG);

                showToastResource(R.string.otp_login_auth_no_have_permission);
            } else {
                // Any non-null message that matches none of the substrings above falls back to the
                // generic unstable-network toast.
                Logger2.logError("TM_LOG - No Match", TAG);

                showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        } else {
            Logger2.logError("TM_LOG - auth error", TAG);

            showErrorType(ApiResult.ErrorCode.AUTH_TOKEN_ERROR);
        }
    }

    /**
     * This is a parallel mapping with different branches. It has no not_joined_user,
     * invalid_request or OTP-permission cases. invalid_user always gives a toast, and it adds the
     * two OTP cases. Server errors are counted in SecurityPreferences2 rather than
     * SecurityPreferences2.
     */
    private void handleLoginErrorAlt(String errorMessage) {
        // Reached through onLoginErrorMessage on the UI thread. It uses the same first-match
        // ordering as handleLoginError: sso_server_error is tested before server_error, and
        // invalid_grant before the OTP cases.
        if (errorMessage != null) {
            if (errorMessage.contains("expired_password")) {
                Logger2.logError("TM_LOG - kt expired", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_EXPIRED_PASSWORD);
            } else if (errorMessage.contains("unauthorized")) {
                Logger2.logError("TM_LOG - kt unauthorized", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_UNAUTHORIZED);
            } else if (errorMessage.contains("invalid_grant")) {
                Logger2.logError("TM_LOG - kt invalid grant", TAG);

                String[] codes = errorMessage.split(":");
                // This local shadows the field, so the code parsed here is not kept after the
                // call.
                String invalidGrantCode = "";
                if (codes.length > 2) {
                    invalidGrantCode = codes[2];
                    invalidGrantCode = invalidGrantCode.trim();
                    invalidGrantCode = invalidGrantCode.substring(0, 1);
                    handleInvalidGrantCode(invalidGrantCode);
                } else {
                    handleInvalidGrantCode("");
                }
            } else if (errorMessage.contains("unverified_user") || errorMessage.contains("Invalid_email_or_password")) {
                Logger2.logError("TM_LOG - kt " + errorMessage, TAG);
                handleInvalidGrantCode("");
            } else if (errorMessage.contains("locked_user")) {
                Logger2.logError("TM_LOG - kt locked user", TAG);

                showErrorType(ApiResult.ErrorCode.AUTH_SHOW_LOCKED_USER);
            } else if (errorMessage.contains("already_verified_user")) {
                Logger2.logError("TM_LOG - kt already verified", TAG);

                showToastResource(R.string.lifecycle_dilaog_already_verified_user);
            } else if (errorMessage.contains("invalid_password_length")) {
                Logger2.logError("TM_LOG - kt invalid pw length", TAG);

                showToastResource(R.string.auth_longin_detail_text2);
            } else if (errorMessage.contains("sso_server_error")) {
                Logger2.logError("TM_LOG - kt SSO Server Error", TAG);

                showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                // Here the toast is requested before the counter is set to 5, the reverse of
                // handleLoginError; both happen before the file-log attempt.
                SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, 5);
                try {
                    Context context = CommonApplication.getAppContext();
                    FileLogger logger = new FileLogger(context, FileLogger.LogType.LIFECYCLE_LOG);
                    logger.writeInfo(TAG, "TM_LOG - SSO Server Error");
                } catch (Exception ignored) {
                    Logger2.logError("TM_LOG - SSO Server Exception", TAG);
                }
            } else if (errorMessage.contains("server_error")) {
                int count = (int) SecurityPreferences2.getInstance().get(ConfigKey.SSO_ERROR_COUNT);

                Logger2.logError("TM_LOG - kt Server Error : " + count, TAG);

                // No upper bound here: each server_error adds 2 and shows the toast, so the
                // counter keeps growing until resetSsoErrorState zeroes it. Example: 5 → 7 → 9.
                SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, count + 2);

                showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else if (errorMessage.contains("invalid_user")) {
                Logger2.logError("TM_LOG - kt INVALID_USER", TAG);

                showToastResource(R.string.lifecycle_dilaog_invalid_user);
            } else if (errorMessage.contains("required_otp_authentication")) {
                Logger2.logError("TM_LOG - kt Otp required", TAG);
            } else if (errorMessage.contains("invalid_otp")) {
                Logger2.logError("TM_LOG - kt Invalid OTP", TAG);
                // invalid_otp is routed to the subclass hook with an empty code, like the
                // unverified-user case above.
                handleInvalidGrantCode("");
            } else {
                Logger2.logError("TM_LOG - kt No Match", TAG);

                showToastResource(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        } else {
            Logger2.logError("TM_LOG - kt auth error", TAG);

            showErrorType(ApiResult.ErrorCode.AUTH_TOKEN_ERROR);
        }
    }

    /**
     * Maps an error code to exactly one dialog method. The three device-list codes share
     * showDeviceListError, which receives the whole result so it can pick its text. Codes not
     * listed fall to the default and show nothing. The code must be non-null, because switching on
     * a null enum throws NullPointerException.
     */
    public void handleErrorTypeDialog(ApiResult errorResult) {
        ApiResult.ErrorCode code = errorResult.getErrorCode();
        switch (code) {
            case GET_APP_VERSION_ERROR:
                showAppVersionError();
                break;
            case DDOS_DETECTED:
                showDdosError();
                break;
            case FEATURE_POLICY_ERROR:
                showFeaturePolicyError();
                break;
            case INVALID_ID:
                showNotRegisteredUserError();
                break;
            case NETWORK_NOT_AVAILABLE:
                showNetworkError();
                break;
            case AUTH_EXPIRED_PASSWORD:
                showPasswordExpiredDialog();
                break;
            case AUTH_UNAUTHORIZED:
                showSquareServiceError();
                break;
            case AUTH_SHOW_LOCKED_USER:
                showLockedUserDialog();
                break;
            case AUTH_TOKEN_ERROR:
                showTokenError();
                break;
            case GET_DEVICE_LIST_ERROR:
            case GET_DEVICE_LIST_INVALID_ERROR:
            case GET_DEVICE_LIST_UNAUTH_ERROR:
                showDeviceListError(errorResult);
                break;
            case GET_AGREEMENT_ERROR:
                showAgreementError();
                break;
            case DEREGISTER_DEVICE_ERROR:
                showDeregisterError();
                break;
            case NOT_JOINED_USER:
                showNotJoinedUserError();
                break;
            case INVALID_USER:
                showInvalidUserError();
                break;
            default:
                break;
        }
    }

    /**
     * The request handlers call this before queueing a request chain (notifyFinished, which the
     * OTP presenter calls beginRequest) and hideLoading when it ends: it shows the progress view.
     */
    @Override
    public void onFinished() {
        showProgress();
    }

    // -------------------------------------------------
    // Abstract Methods — implemented by subclasses
    // -------------------------------------------------

    public abstract void proceedToMain();
    /**
     * Called only from the password-expired OK button, and only when this instance is an
     * IndividualLoginFragment.
     */
    public abstract void returnToPrevious();
    /**
     * Called with result code 1 after the token-expired dialog is confirmed.
     */
    public abstract void finishHostWithResult(int resultCode);
    /**
     * Called after the login single-device limitation dialog is confirmed, with progress already
     * shown.
     */
    public abstract void startLoginFlow();
    /**
     * Called after the Teams single-device limitation dialog is confirmed, with progress already
     * shown.
     */
    public abstract void logoutUser();
    /**
     * Called from the OK button of the Teams device-policy-exceeded dialog, after progress is
     * shown.
     */
    public abstract void clearDeviceRegistration();
    /**
     * Called when an optional upgrade is declined, after AppConfig.isPaused is set.
     */
    public abstract void skipUpgrade();
    /**
     * Chooses the SE- or ME- prefix of the error codes appended to several dialog texts. It also
     * selects the not-registered-user text when no subclass-specific text applies.
     */
    public abstract boolean isSingleSquareAccount();
    /**
     * Receives the first character of the third colon segment of an invalid_grant message. It
     * receives an empty string for invalid_grant without that segment, and for unverified_user,
     * Invalid_email_or_password and invalid_otp.
     */
    public abstract void handleInvalidGrantCode(String code);

    // -------------------------------------------------
    // Dialog Show Methods
    // -------------------------------------------------

    public final void showTokenError() {
        // The body is the unstable-network text plus a newline and a code whose prefix depends on
        // the account type: (SE-2001) for a single-square account, (ME-2001) otherwise. OK
        // dismisses the sheet and pops one back-stack entry.
        Logger2.logError("LOGIN - ERROR : token", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        final StringBuilder sb = new StringBuilder(getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection));
        if (isSingleSquareAccount()) {
            sb.append("\n");
            sb.append("(SE-2001)");
        } else {
            sb.append("\n");
            sb.append("(ME-2001)");
        }

        dialog.setFooterText(sb);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onTokenOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showNetworkError() {
        // Generic network dialog, also reached through onDeviceListHttpError when a non-empty
        // message matches no device-list case. OK dismisses the sheet and pops the back stack.
        Logger2.logError("TM_LOG LOGIN - ERROR : network", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onNetworkOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showDdosError() {
        // Reached for DDOS_DETECTED. The text is the password_expired_message string followed by
        // (GE-1001). The inline OK handler dismisses and pops like the named handlers below.
        Logger2.logError("TM_LOG LOGIN - ERROR : ddos", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        final StringBuilder sb = new StringBuilder(getString(R.string.password_expired_message));
        sb.append("\n").append("(GE-1001)");
        dialog.setFooterText(sb);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> { btnDialog.dismiss(); dismissFragmentStack(); });

        showDialog(dialog);
    }

    public final void showNotRegisteredUserError() {
        // Starts from the generic not-registered title and a description ending in (ME-4001).
        Logger2.logError("TM_LOG LOGIN - ERROR : not user", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);

        String title = getString(R.string.lifecycle_not_register_user_title);
        String contents =  getString(R.string.lifecycle_not_register_user_desc) + "\n(ME-4001)";

        // Checks run in order and the first match applies. An ExternalLoginFragment or an
        // IndividualLoginFragment gets its own title and content with no error code. Otherwise
        // only a single-square account changes the code to (SE-4001), keeping the title.
        if(this instanceof ExternalLoginFragment){
            title = getString(R.string.show_signin_error_dialog_external_user_title);
            contents = getString(R.string.show_not_user_dialog_external_user_content);
        } else if (this instanceof IndividualLoginFragment) {
            title = getString(R.string.auth_alert_error);
            contents = getString(R.string.sign_up_for_an_account_to_brity_messenger);
        } else if (isSingleSquareAccount()) {
            contents = getString(R.string.lifecycle_not_register_user_desc) + "\n(SE-4001)";
        }

        dialog.setTitle(title);
        dialog.setFooterText(contents);

        dialog.setCheckButtonRes(R.string.auth_btn_confirm, (btnDialog, which) -> onNotUserOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showAppVersionError() {
        // App-version, feature-policy, agreement and deregister errors share the same title and
        // unstable-network body. They differ only in their log line and click handler, and each of
        // those handlers dismisses the sheet and pops the back stack.
        Logger2.logError("TM_LOG LOGIN - ERROR : app version", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onRetryClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showFeaturePolicyError() {
        Logger2.logError("TM_LOG LOGIN - ERROR : feature policy", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onFeaturePolicyOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showInvalidUserError() {
        // The INVALID_USER and NOT_JOINED_USER dialogs use setOkButton with a string rather than
        // setCheckButtonRes; both dismiss the sheet and pop the back stack.
        Logger2.logError("LOGIN - ERROR : invalid user", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(R.string.sign_up_for_an_account_to_brity_messenger);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onInvalidUserOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showNotJoinedUserError() {
        Logger2.logError("LOGIN - ERROR : not joined user", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(R.string.not_completed_the_signup_process);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onNotJoinedOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showAgreementError() {
        Logger2.logError("LOGIN - ERROR : agreement", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onAgreementOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showDeviceListError(ApiResult errorResult) {
        // Text selection: GET_DEVICE_LIST_INVALID_ERROR shows the email-not-verified text and
        // GET_DEVICE_LIST_UNAUTH_ERROR the token-expired text. GET_DEVICE_LIST_ERROR keeps the
        // unstable-network text.
        final ApiResult.ErrorCode code = errorResult.getErrorCode();

        Logger2.logError("LOGIN - ERROR : device list - " + code, TAG);

        String contents = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        if (code == ApiResult.ErrorCode.GET_DEVICE_LIST_INVALID_ERROR) {
            contents = getString(R.string.lifecycle_email_not_verified);
        } else if (code == ApiResult.ErrorCode.GET_DEVICE_LIST_UNAUTH_ERROR) {
            contents = getString(R.string.lifecycle_dilaog_auth_token_expired);
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterText(contents);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onDeviceListOkClick(btnDialog, which));

        showDialog(dialog);
    }

    private void showDeviceLimitation() {
        // Returns before the limit is parsed, so nothing happens while the fragment is detached.
        if (getHostActivity() == null) {
            return;
        }

        // The Teams flow reads the limit from FeatureSettings. Integer.parseInt throws
        // NumberFormatException if the value is null or not a decimal integer, and nothing here
        // catches it.
        int deviceCount = Integer.parseInt(FeatureSettings.getUserDeviceLimitation());

        // A limit of exactly 1 gets the single-device dialog, whose OK signs out. Any other value,
        // such as 3, is passed as the format argument to the policy-exceeded text, whose buttons
        // offer continue, deregister another device, or cancel.
        if (deviceCount == 1) {
            MessageBottomSheetDialog builder = createTeamsDeviceLimitationDialog();
            builder.show(getHostActivity().getSupportFragmentManager(), TAG);
        } else {
            String message = String.format(getString(R.string.lifecycle_user_device_limitation_policy_exceed_contents), deviceCount);
            MessageBottomSheetDialog builder = createTeamsDevicePolicyExceededDialog(message);
            builder.show(getHostActivity().getSupportFragmentManager(), TAG);
        }
    }

    private void showLoginDeviceLimitation() {
        // Login-flow counterpart of showDeviceLimitation. The limit comes from RemoteConfigFlags
        // instead of FeatureSettings, and the dialogs lead to startLoginFlow or proceedToMain
        // rather than logoutUser or clearDeviceRegistration.
        if (getHostActivity() == null) {
            return;
        }

        String deviceLimitation = RemoteConfigFlags.getUserDeviceLimitation();
        int deviceCount = Integer.parseInt(deviceLimitation);

        if (deviceCount == 1) {
            // Single-device footer: the limitation text, a blank line, then the login sub-text.
            String messageFooter = getString(R.string.lifecycle_user_device_limitation_contents) + "\n\n" + getString(R.string.lifecycle_user_device_limitation_login_subcontents);
            MessageBottomSheetDialog builder = createDeviceLimitationDialog(messageFooter);
            builder.show(getHostActivity().getSupportFragmentManager(), TAG);
        } else {
            String message = String.format(getString(R.string.lifecycle_user_device_limitation_policy_exceed_contents), deviceCount);
            MessageBottomSheetDialog builder = createDevicePolicyExceededDialog(message);
            builder.show(getHostActivity().getSupportFragmentManager(), TAG);
        }
    }

    private MessageBottomSheetDialog createDeviceLimitationDialog(String footerText) {
        // Lock-screen bottom sheet with a blue, non-scrolling layout. OK shows progress and starts
        // the login flow; cancel only dismisses.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.lifecycle_user_device_limitation_title);
        dialog.setFooterText(footerText);
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onLoginProceedClick(btnDialog, which));

        dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (btnDialog, which) -> dismissDialogQuiet(btnDialog, which));

        return dialog;
    }

    public final MessageBottomSheetDialog createTeamsDeviceLimitationDialog() {
        // Same layout as createDeviceLimitationDialog, with the footer fixed to the limitation
        // text. OK shows progress and logs the user out.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.lifecycle_user_device_limitation_title);
        dialog.setFooterResId(R.string.lifecycle_user_device_limitation_contents);
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onSignOutClick(btnDialog, which));

        dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (btnDialog, which) -> dismissDialogPlain(btnDialog, which));

        return dialog;
    }

    public final MessageBottomSheetDialog createTeamsDevicePolicyExceededDialog(String footerText) {
        // Three buttons. OK shows progress and clears the device registration. The neutral button
        // opens DeregisterDeviceActivity, flagged for Teams, with request code 102. Cancel only
        // dismisses.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.lifecycle_user_device_limitation_exceed_title);
        dialog.setFooterText(footerText);
        dialog.setMessage(getString(R.string.lifecycle_user_device_limitation_policy_exceed_subcontents));
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                (btnDialog, which) -> onContinueClick(btnDialog, which));

        dialog.setNeutralButton(getString(R.string.lifecycle_user_device_limitation_select),
                (btnDialog, which) -> onTeamsDeregisterClick(btnDialog, which));

        dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (btnDialog, which) -> dismissDialogSimple(btnDialog, which));

        return dialog;
    }

    private MessageBottomSheetDialog createDevicePolicyExceededDialog(String footerText) {
        // Non-Teams variant. OK shows progress and proceeds to main. The neutral button opens
        // DeregisterDeviceActivity with request code 101. Cancel only dismisses.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.lifecycle_user_device_limitation_exceed_title);
        dialog.setFooterText(footerText);
        dialog.setMessage(getString(R.string.lifecycle_user_device_limitation_policy_exceed_subcontents));
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onExceededOkClick(btnDialog, which));

        dialog.setNeutralButton(getString(R.string.lifecycle_user_device_limitation_select), (btnDialog, which) -> onDeregisterClick(btnDialog, which));

        dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (btnDialog, which) -> dismissDialog(btnDialog, which));

        return dialog;
    }

    public final void showDeregisterError() {
        Logger2.logError("LOGIN - ERROR : deregister", TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onDeregisterFailClick(btnDialog, which));

        showDialog(dialog);
    }

    public void showErrorMessage(String message) {
        // Reached from onDeviceListErrorMessage. OK dismisses the sheet and hides progress without
        // popping the back stack.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.auth_alert_error);
        dialog.setFooterText(message);
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onErrorOkClick(btnDialog, which));

        // Shown straight through the host's fragment manager, so the host activity must be
        // attached; unlike showDialog, there is no null check.
        dialog.show(getHostActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void showNotAllowedDialog(String title, String message) {
        // OK pops the back stack and finishes the host activity.
        Logger2.logError("LOGIN - ERROR : not allowed : " + title, TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setScrollable(false);
        dialog.setLockScreenFlag(false);

        dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (btnDialog, which) -> onNotAllowedFinishClick(btnDialog, which));

        showDialog(dialog);
    }

    public void showDeregisterErrorMessage(String message) {
        // The deregister failure text is supplied by the caller. OK dismisses the sheet and pops
        // one back-stack entry.
        Logger2.logError("LOGIN - ERROR : deregister : " + message, TAG);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(BodyType.TEXT, FooterType.BUTTON, true);
        dialog.setPositiveButtonColor(ButtonColor.BLUE);
        dialog.setTitleResId(R.string.auth_alert_error);

        dialog.setFooterText(message);

        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (btnDialog, which) -> onNotAllowedOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public void showUpgradeDialog(String message, boolean isForce, Handler handler, int msgNumber) {
        // The handler, message number and 10000 are passed to UpgradeDialog.create unchanged. The
        // listener decides what each button does, and isForce separates the mandatory case from
        // the optional one.
        MessageBottomSheetDialog upgradeDialog = UpgradeDialog.create(CommonApplication.getAppContext(), isForce, message, handler, msgNumber, 10000, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which_) {
                if (which_ == DialogInterface.BUTTON_POSITIVE) {

                    String downloadUrl = AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext());
                    Logger2.logError("TM_LOG - UPGRADE start: " + downloadUrl, TAG);

                    // Substring test on the market URL. Anything other than a Play Store details
                    // page is downloaded through SecureStore, with a main-looper handler driving
                    // the progress view.
                    if (!downloadUrl.contains("play.google.com/store/apps/details")) {
                        // Progress follows the result messages: 1 hides it, anything else shows it
                        SecureStore.getInstance().startDownload(SecureStore.DOWNLOAD_MODE, AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext()),
                                new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (msg.what == 1) {
                                            hideProgress();
                                        } else {
                                            showProgress();
                                        }
                                    }
                                });
                    } else {
                        // For a Play Store URL this listener only sets AppConfig.isPaused, and
                        // only for an optional upgrade.
                        if (!isForce) {

                            AppConfig.isPaused = true;
                        }
                    }

                } else if (which_ == DialogInterface.BUTTON_NEGATIVE) {
                    // Declining an optional upgrade marks the app paused and lets the subclass
                    // continue through skipUpgrade. Declining a forced one finishes the host
                    // activity if it is attached.
                    if (!isForce) {
                        Logger2.logError("TM_LOG - UPGRADE optional", TAG);
                        AppConfig.isPaused = true;
                        skipUpgrade();
                    } else {
                        Logger2.logError("TM_LOG - UPGRADE critical : finish", TAG);

                        if (getHostActivity() != null) {
                            getHostActivity().finish();
                        }
                    }
                }
            }
        });

        // If the host is detached, the dialog is built but not shown.
        if (getHostActivity() != null) {
            upgradeDialog.show(getHostActivity().getSupportFragmentManager(), "upgradeDialog");
        }
    }

    // -------------------------------------------------
    // Dialog Click Handlers
    // -------------------------------------------------

    private void onTokenOkClick(DialogInterface dialog, int which) {
        // Most confirm handlers below share this shape: dismiss the sheet, then pop one back-stack
        // entry through dismissFragmentStack.
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onRetryClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    /**
     * Pops exactly one entry from the host's back stack and does nothing when detached.
     * popBackStack is asynchronous, so the pop takes effect on a later pass of the main thread.
     */
    public final void dismissFragmentStack() {
        if (getHostActivity() != null) {
            getHostActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void onNetworkOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onFeaturePolicyOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onInvalidUserOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onNotJoinedOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onAgreementOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onDeviceListOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onDeregisterFailClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onPasswordExpiredOkClick(DialogInterface dialog, int which) {
        // For an IndividualLoginFragment the subclass decides where to return. Any other subclass
        // pops the back stack and finishes the host, when attached.
        dialog.dismiss();
        if (this instanceof IndividualLoginFragment) {
            returnToPrevious();
        } else if (getHostActivity() != null) {
            getHostActivity().getSupportFragmentManager().popBackStack();
            getHostActivity().finish();
        }
    }

    private void onServiceUnavailableOkClick(DialogInterface dialog, int which) {
        // No explicit dismiss here; the host is popped and finished only when attached.
        if (getHostActivity() != null) {
            getHostActivity().getSupportFragmentManager().popBackStack();
            getHostActivity().finish();
        }
    }

    private void onLockedUserFinishClick(DialogInterface dialog, int which) {
        // Sends the task to the background, then tries to finish every activity in the affinity.
        // If that throws, it falls back to finishing only the host.
        if (getHostActivity() != null) {
            getHostActivity().moveTaskToBack(true);
            try {
                ActivityCompat.finishAffinity(getHostActivity());
            } catch (Exception e) {
                Logger2.logError("Locked User - Finish", TAG);
                getHostActivity().finish();
            }
        }
        // Runs even when the host is detached, so the process is ended either way.
        ProfileRestoreHelper.killAppProcess();
    }

    private void onTokenExpiredClick(MessageBottomSheetDialog dialog, DialogInterface btnDialog, int which) {
        // The dialog instance is captured from showTokenExpiredDialog and dismissed directly
        // before finishing the host with result 1.
        dialog.dismiss();
        finishHostWithResult(1);
    }

    private void onNotAllowedOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onNotAllowedFinishClick(DialogInterface dialog, int which) {
        // Same finish path as onServiceUnavailableOkClick; the sheet is not dismissed explicitly.
        if (getHostActivity() != null) {
            getHostActivity().getSupportFragmentManager().popBackStack();
            getHostActivity().finish();
        }
    }

    private void onNotUserOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissFragmentStack();
    }

    private void onErrorOkClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();
        hideProgress();
    }

    private void onExceededOkClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();

        // Progress is shown before the hook so the indicator is visible while the subclass work
        // starts. These four handlers do not hide it themselves.
        showProgress();
        proceedToMain();
    }

    private void onLoginProceedClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();

        showProgress();
        startLoginFlow();
    }

    private void onDeregisterClick(DialogInterface btnDialog, int which) {
        // Launched with DEREGISTER_IS_DEVICE_REGISTERED set to false. Request code 101 lets
        // onActivityResult tell this launch apart from the Teams one.
        btnDialog.dismiss();

        final Intent intent = new Intent(getHostActivity(), DeregisterDeviceActivity.class);
        intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", false);
        startActivityForResult(intent, 101);
    }

    private void onTeamsDeregisterClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();

        final Intent intent = new Intent(getHostActivity(), DeregisterDeviceActivity.class);
        intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", false);
        intent.putExtra("isTeams", true);
        // Adds isTeams and uses request code 102 instead of 101.
        startActivityForResult(intent, 102);
    }

    private void onContinueClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();

        showProgress();
        clearDeviceRegistration();
    }

    private void onSignOutClick(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();

        showProgress();
        logoutUser();
    }

    // -------------------------------------------------
    // Lifecycle
    // -------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first, then the module fetch. A failed fetch is logged only when error
        // logging is enabled.
        super.onCreate(savedInstanceState);

        try {
            lifeCycleModule2 = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }

        // Runs once per set flag: it stores the current versionName as APP_VERSION and clears the
        // flag, so later onCreate calls skip this block. The cached latest version is cleared only
        // while a host is attached.
        if (AppConfig.isOffline) {
            Logger2.logError("Welcome to new version", TAG);
            if (getHostActivity() != null) {
                AppUpdateChecker.clearLatestVersion();
            }

            PolicyManager.getInstance().put(PreferenceKey.APP_VERSION,
                    AppConfig.versionName);

            synchronized (this) {
                AppConfig.isOffline = false;
            }
        }

        // Listens for ACTION_LOCALE_CHANGED; the receiver is given this instance.
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_LOCALE_CHANGED);
        localeChangeReceiver = new LoginViewChangedLocaleReceiver(this);
        CommonApplication.getAppContext().registerReceiver(localeChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate did not reach the registration. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, so this must run once per registration.
        if (localeChangeReceiver != null) {
            CommonApplication.getAppContext().unregisterReceiver(localeChangeReceiver);
        }
    }

    // -------------------------------------------------
    // BaseView Interface Implementation
    // -------------------------------------------------

    @Override
    public void handleLoginErrorCallback(String errorMessage) {
        // Entry point for the first string mapping. The work is posted to the UI thread, so
        // dialogs and toasts are created there whatever thread reports the error.
        RunOnUiThread.runOnUiThread(() -> handleLoginError(errorMessage));
    }

    @Override
    public void onLoginErrorMessage(String errorMessage) {
        // Entry point for handleLoginErrorAlt, posted to the UI thread the same way.
        RunOnUiThread.runOnUiThread(() -> handleLoginErrorAlt(errorMessage));
    }

    @Override
    public void showErrorType(ApiResult.ErrorCode errorCode) {
        // Also the path the string mappers use; it wraps the code and reaches
        // handleErrorTypeDialog on the UI thread.
        RunOnUiThread.runOnUiThread(() -> handleErrorType(errorCode));
    }

    private void handleErrorType(ApiResult.ErrorCode errorCode) {
        // setErrorCode returns the result object, so a fresh ApiResult carrying only the code is
        // handed to the switch.
        ApiResult result = new ApiResult().setErrorCode(errorCode);
        handleErrorTypeDialog(result);
    }

    /**
     * Empty: this class takes no action when contacts are ready.
     */
    @Override
    public void onContactsReady() {
    }

    @Override
    public void showToastResource(int msgId) {
        RunOnUiThread.runOnUiThread(() -> showToastOnUi(msgId));
    }

    private void showToastOnUi(int msgId) {
        // Uses the deduplicating toast helper with the fragment's context.
        ToastUtil.showResToastDedup(getContext(), msgId);
    }

    @Override
    public String onHttpErrorMessage(String message, HttpResultCode errorCode) {
        // Checks run in order and the first match wins. UNAUTHROIZED shows the token-expired
        // dialog and needs lifeCycleModule2 from onCreate. The CFC codes are compared against the
        // code extracted from the message, while BLUE-444401 is a plain substring test.
        if (errorCode == HttpResultCode.UNAUTHROIZED) {
            showTokenExpiredDialog(lifeCycleModule2.getEmailId());
        } else if (message != null && "CFC-900008".equals(
                extractFaultCode(message))) {
            // CFC-900008 opens the login-flow device limitation, read from RemoteConfigFlags,
            // whereas onHttpErrorMessageAlt opens the Teams one.
            showLoginDeviceLimitationOnUi();
        } else if (message != null && "CFC-000002".equals(
                extractFaultCode(message))) {
            showToastResource(R.string.service_error_information_message);
        } else if (message != null && "CFC-900010".equals(
                extractFaultCode(message))) {
            showToastResource(R.string.lifecycle_service_error_by_enable_square_service);
        } else if (message != null && message.contains("BLUE-444401")) {
            showToastResource(R.string.lifecycle_email_not_verified);
        } else if (message == null || TextUtils.isEmpty(message)) {
            message = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }

        return message;
    }

    @Override
    public String onHttpErrorMessageAlt(String message, HttpResultCode errorCode) {
        // Same checks and return value as onHttpErrorMessage; only CFC-900008 differs, leading to
        // showDeviceLimitationOnUi.
        if (errorCode == HttpResultCode.UNAUTHROIZED) {
            showTokenExpiredDialog(lifeCycleModule2.getEmailId());
        } else if (message != null && "CFC-900008".equals(
                extractFaultCode(message))) {
            showDeviceLimitationOnUi();
        } else if (message != null && "CFC-000002".equals(
                extractFaultCode(message))) {
            showToastResource(R.string.service_error_information_message);
        } else if (message != null && "CFC-900010".equals(
                extractFaultCode(message))) {
            showToastResource(R.string.lifecycle_service_error_by_enable_square_service);
        } else if (message != null && message.contains("BLUE-444401")) {
            showToastResource(R.string.lifecycle_email_not_verified);
        } else if (message == null || TextUtils.isEmpty(message)) {
            message = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }

        return message;
    }

    @Override
    public String onDeviceListHttpError(String message, HttpResultCode errorCode) {
        // The default NETWORK_NOT_AVAILABLE is kept when a non-empty message matches neither case,
        // which shows the generic network dialog. A null or empty message gives
        // GET_DEVICE_LIST_ERROR. The message itself is returned unchanged.
        ApiResult.ErrorCode code = ApiResult.ErrorCode.NETWORK_NOT_AVAILABLE;
        if (errorCode == HttpResultCode.UNAUTHROIZED) {
            code = ApiResult.ErrorCode.GET_DEVICE_LIST_UNAUTH_ERROR;
        } else if (message != null && message.contains("BLUE-444401")) {
            code = ApiResult.ErrorCode.GET_DEVICE_LIST_INVALID_ERROR;
        } else if (TextUtils.isEmpty(message)) {
            code = ApiResult.ErrorCode.GET_DEVICE_LIST_ERROR;
        }

        showErrorType(code);

        return message;
    }

    @Override
    public String onDeviceListErrorMessage(String message, HttpResultCode errorCode) {
        // Same three cases as showDeviceListError, but shown as a lock-screen sheet via
        // showErrorMessage, which needs an attached host. A null message falls to the
        // unstable-network text, and the method returns the text that was shown.
        String showMessage;
        if (errorCode == HttpResultCode.UNAUTHROIZED) {
            showMessage = getString(R.string.lifecycle_dilaog_auth_token_expired);
        } else if (message != null && message.contains("BLUE-444401")) {
            showMessage = getString(R.string.lifecycle_email_not_verified);
        } else {
            showMessage = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }

        showErrorMessage(showMessage);
        return showMessage;
    }

    // -------------------------------------------------
    // Helper Methods
    // -------------------------------------------------

    public AppCompatBaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is not an AppCompatBaseActivity; a null
        // host returns null.
        return (AppCompatBaseActivity) getHostActivity();
    }

    public boolean isBlankText(String name) {
        // True for any string containing a space, for the empty string, and for all-whitespace
        // input. Examples: "John Doe" → true, "" → true, "\t" → true, "John" → false. A null name
        // throws NullPointerException.
        return name.contains(" ") || name.equals("") || name.matches("\\s+");
    }

    public boolean checkEmailFormat(String email, boolean showErrorToast) {
        // A null or empty id passes without a dialog.
        if (email == null || email.isEmpty()) {
            return true;
        }
        // Strict mode applies when the caller asks for it or the app requires email login: an id
        // without '@' shows the invalid-format dialog and fails. In lenient mode an id with '@'
        // shows the email-filter dialog but still returns true. Example: ("user", false) with
        // requireEmailLogin off → true, no dialog.
        if (showErrorToast || AppVariant.requireEmailLogin) {
            if (!email.contains("@")) {
                showEmailFormatError(true);
                return false;
            }
        } else {
            if (email.contains("@")) {
                showEmailFormatError(false);
            }
        }
        return true;
    }

    public boolean checkLoginFilter(String input) {
        // The pattern is compiled on every call. find() succeeds on the first substring matching
        // ALLOWED_CHARS_PATTERN, and any match rejects the input with a toast and false. No match
        // returns true.
        Pattern pN = Pattern.compile(IndividualLogInUiActivity.ALLOWED_CHARS_PATTERN);
        Matcher mN = pN.matcher(input);
        if (mN.find()) {
            ToastUtil.showResToastDedup(getHostActivity(), R.string.show_login_fail_contents);
            try {
                Logger2.logError("Find : " + mN.group() + "(" + mN.start() + ")", "Filter");
            } catch (Exception e) {
                Logger2.logError("Find Exception", "Filter");
            }
            return false;
        } else {
            Logger2.logError("No Find", "Filter");
            return true;
        }
    }

    /**
     * Also clears AUTH_ERROR_TYPE, so the server-error toasts held back by handleLoginError's <= 5
     * check show again. The stored first-run flag is unboxed, so it must be present as a Boolean.
     */
    public void resetSsoErrorState() {
        // Only the SecurityPreferences2 counter is zeroed. The first-run SSO flag is set to TRUE
        // only if it is currently false.
        PolicyManager.getInstance().remove(PreferenceKey.AUTH_ERROR_TYPE);
        SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, 0);
        if (!(Boolean) SsoDataSource.getInstance().get(SsoKey.SSO_FIRST_EXCUTE)) {
            SsoDataSource.getInstance().put(SsoKey.SSO_FIRST_EXCUTE, Boolean.TRUE);
        }
    }

    public void openServiceDesk() {
        // Nothing happens while the fragment is detached.
        if (getHostActivity() != null) {
            Intent intent = new Intent(getHostActivity(), ServiceDeskActivity.class);
            intent.putExtra("FROM_LOGIN_SCREEN", true);
            Logger2.logError("TM_LOG ACTIVITY - ServiceDeskActivityV2", TAG);
            startActivity(intent);
        }
    }

    public final void showEmailFormatError(boolean isInvalidFormat) {
        // true selects the invalid-format text and false the email-filter text. Either one gets
        // the SE-4001 or ME-4001 suffix by account type.
        String title = getString(R.string.show_login_fail_dialog_title);
        int messageResId = isInvalidFormat ?
                R.string.lifecycle_email_format_not_valid : R.string.lifecycle_dilaog_emailfilter_id;
        String message = getString(messageResId);

        if (isSingleSquareAccount()) {
            message += "\n(SE-4001)";
        } else {
            message += "\n(ME-4001)";
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT,
                FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setOkButton(getString(R.string.auth_btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger2.logError("Dialog Click Exception", TAG);
                }
            }
        });
        // Shown through getFragmentManager() rather than the host's support fragment manager used
        // elsewhere. The OK handler wraps dismiss in a try, so a failing dismiss is only logged.
        dialog.show(getFragmentManager(), TAG);
    }

    public final void showPasswordExpiredDialog() {
        // Not cancelable, so the sheet can only be left through OK, which then returns or finishes
        // as onPasswordExpiredOkClick decides. The 9001 code gets its SE- or ME- prefix by account
        // type.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT,
                FooterType.BUTTON);
        dialog.setTitleResId(R.string.lifecycle_auth_popup_notification);

        final StringBuilder sb = new StringBuilder(getString(R.string.password_expired_message));
        if (isSingleSquareAccount()) {
            sb.append("\n");
            sb.append("SE-9001)");
        } else {
            sb.append("\n");
            sb.append("ME-9001)");
        }

        dialog.setFooterText(sb);
        dialog.setCancelable(false);
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok,
                (btnDialog, which) -> onPasswordExpiredOkClick(btnDialog, which));

        showDialog(dialog);
    }

    public final void showTokenExpiredDialog(String accountId) {
        // accountId is the format argument of the pop_up_id title. The dialog is shown directly on
        // the host's manager, so the host must be attached. The lambda captures this dialog so
        // onTokenExpiredClick can dismiss it.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitle(getString(R.string.pop_up_id, accountId));
        dialog.setFooterText(getString(R.string.lifecycle_dilaog_auth_token_expired));
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok,
                (btnDialog, which) -> onTokenExpiredClick(dialog, btnDialog, which));
        dialog.show(getHostActivity().getSupportFragmentManager(), TAG);
    }

    public final void showSquareServiceError() {
        // The title and the first body line use the same string; the body adds (SE-9001) or
        // (ME-9001) by account type. Not cancelable; OK pops the back stack and finishes the host.
        MessageBottomSheetDialog squareServiceAlert = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        squareServiceAlert.setTitleResId(R.string.lifecycle_mobile_error_by_enable_square_service);

        final StringBuilder contentSb = new StringBuilder(getString(R.string.lifecycle_mobile_error_by_enable_square_service));
        if (isSingleSquareAccount()) {
            contentSb.append("\n");
            contentSb.append("(SE-9001)");
        } else {
            contentSb.append("\n");
            contentSb.append("(ME-9001)");
        }

        squareServiceAlert.setFooterText(contentSb);

        squareServiceAlert.setCancelable(false);

        squareServiceAlert.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok,
                (dialog, which) -> onServiceUnavailableOkClick(dialog, which));

        squareServiceAlert.setCancelable(false);

        showDialog(squareServiceAlert);
    }

    public final void showLockedUserDialog() {
        // Not cancelable; the single button ends the app through onLockedUserFinishClick.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.setTitleResId(R.string.show_locked_user_dialog_title);

        dialog.setFooterResId(R.string.show_locked_user_dialog);

        dialog.setCheckButtonRes(R.string.auth_btn_finishapp, (btnDialog, which) -> onLockedUserFinishClick(btnDialog, which));

        dialog.setCancelable(false);

        showDialog(dialog);
    }

    // Removes the server environment suffix from the entered id
    public String stripServerSuffix(String checkEmail) {
        // Only the first suffix found, tested in this order, is removed. String.replace treats "^"
        // literally and removes every occurrence of that suffix. Example: "user^nsta0" → "user". A
        // null or empty id is returned as is.
        if (checkEmail != null && !checkEmail.isEmpty()) {
            if (checkEmail.contains("^ndev0")) {
                checkEmail = checkEmail.replace("^ndev0", "");
            } else if (checkEmail.contains("^nsta0")) {
                checkEmail = checkEmail.replace("^nsta0", "");
            } else if (checkEmail.contains("^nstad")) {
                checkEmail = checkEmail.replace("^nstad", "");
            }
        }

        // Logged at warning level, and only when verbose logging is on.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("checkServerFilter : " + checkEmail, TAG);
        }

        return checkEmail;
    }

    // Selects the GLD server addresses from the environment suffix of the entered id
    public void applyServerAddress(String server) {
        // Must be given the id before stripServerSuffix removes its suffix. Suffixes are tested in
        // the same order as stripServerSuffix, and an id with none selects the production
        // addresses. Both the PolicyManager and TeamsPolicyProvider entries are written. A null
        // server throws NullPointerException.
        if (server.contains("^ndev0")) {
            Logger2.logError("TM_LOG - Server : D", TAG);
            PolicyManager.getInstance().put(
                    PreferenceKey.SERVER_GLD_ADDRESS,
                    NetworkConstantCommon.GLD_DEV_ADDRESS);

            TeamsPolicyProvider.getInstance().put(
                    PolicyKey.SERVER_GLD_ADDRESS,
                    TeamsNetworkConstantCommon.GLD_DEV_ADDRESS);
        } else if (server.contains("^nsta0")) {
            Logger2.logError("TM_LOG - Server : S", TAG);
            PolicyManager.getInstance().put(
                    PreferenceKey.SERVER_GLD_ADDRESS,
                    NetworkConstantCommon.GLD_STAGE_ADDRESS);

            TeamsPolicyProvider.getInstance().put(
                    PolicyKey.SERVER_GLD_ADDRESS,
                    TeamsNetworkConstantCommon.GLD_STAGE_ADDRESS);
        } else if (server.contains("^nstad")) {
            Logger2.logError("TM_LOG - Server : DS", TAG);
            PolicyManager.getInstance().put(
                    PreferenceKey.SERVER_GLD_ADDRESS,
                    "https://sqgld.dstage.example");

            TeamsPolicyProvider.getInstance().put(
                    PolicyKey.SERVER_GLD_ADDRESS,
                    "https://ktgld.dstage.example");
        } else {
            Logger2.logError("TM_LOG - Server : P", TAG);
            PolicyManager.getInstance().put(
                    PreferenceKey.SERVER_GLD_ADDRESS,
                    NetworkConstantCommon.GLD_PROD_ADDRESS);

            TeamsPolicyProvider.getInstance().put(
                    PolicyKey.SERVER_GLD_ADDRESS,
                    TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);
        }

        HttpServerWhat.clearCache();
        MigratoryUtils.ServerEnvironment.clearCurrent();

        TeamsHttpServerWhat.clearCache();
        AppUtil.ServerEnvironment.clearCurrent();
    }

    public StringBuffer buildEmailWithServerSuffix() {
        // Reverse of stripServerSuffix: appends ^nsta0, ^ndev0 or ^nstad for the resolved
        // environment and nothing for any other. stripServerSuffix then recovers the plain id and
        // applyServerAddress the environment. Needs lifeCycleModule2 from onCreate. Example: id
        // "user" in stage → "user^nsta0".
        MigratoryUtils.ServerEnvironment serverEnv = MigratoryUtils.ServerEnvironment.resolve();
        StringBuffer sb = new StringBuffer();
        sb.append(lifeCycleModule2.getEmailId());

        if (MigratoryUtils.ServerEnvironment.STAGE.equals(serverEnv)) {
            sb.append("^nsta0");
        } else if (MigratoryUtils.ServerEnvironment.DEV.equals(serverEnv)) {
            sb.append("^ndev0");
        } else if (MigratoryUtils.ServerEnvironment.DSTAGE.equals(serverEnv)) {
            sb.append("^nstad");
        }

        return sb;
    }

    public StringBuilder buildLoginFailMessage(String emailId) {
        // Without emailId the base fail text is returned alone. With emailId "2" the result is the
        // base text followed by "(<count title> : 2/5)"; String.format("%s", ...) leaves the value
        // unchanged.
        StringBuilder message = new StringBuilder(getString(R.string.show_login_fail_contents));
        if (!TextUtils.isEmpty(emailId)) {
            message.append("(");
            message.append(getString(R.string.show_login_fail_dialog_title_with_count));
            message.append(" : ");
            message.append(String.format("%s", emailId));
            message.append("/5)");
        }

        return message;
    }

    public void storeDavToken(String accessToken, boolean isOnAuthSuccessCall) {
        // Store the memo DAV API token
        String firstKey = MemoUtils.getDeviceTokenKey();
        // Stored value: encrypt(Base64(secondKey + encrypt(accessToken, firstKey)), firstKey).
        // Both layers use firstKey, and secondKey is prefixed to the inner ciphertext before
        // encoding.
        String secondKey = MemoUtils.getAppKey();
        String appKey;
        try {
            // 1. Encrypt Access Token with firstKey
            String encryptedToken = AesCrypto.encrypt(accessToken, firstKey);
            String delimiter = secondKey + encryptedToken;
            byte[] encData = delimiter.getBytes();
            // 2. Base64 encode
            appKey = Base64.encodeToString(encData, Base64.NO_WRAP);
            // 3. Encrypt Secure Key with firstKey
            appKey = AesCrypto.encrypt(appKey, firstKey);
            // 4. Encrypt Secure Key save
            MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_DAV_API_TOKEN, appKey);
            // 5. For updateMemoEnable
            if (!isOnAuthSuccessCall) {
                // When isOnAuthSuccessCall is true, the memo enable update and the sync flag are
                // skipped and only the token is stored.
                MemoUtils.updateMemoEnableState();
                // Set Memo Sync
                MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);
            }
            // Reached only if every step above succeeded. An exception anywhere skips the
            // remaining steps, this write included, and is recorded only in the file log.
            SecurityPreferences2.getInstance().put(
                    ConfigKey.SSO_ACCESS_TOKEN_ENABLE, false);
        } catch (Exception ignored) {
            // A failure to write the file log is itself logged to Logcat, and only when error
            // logging is enabled.
            try {
                Context context = CommonApplication.getAppContext();
                FileLogger logger = new FileLogger(context, FileLogger.LogType.LIFECYCLE_LOG);
                logger.writeInfo("CAD", "No Show Error");
            } catch (Exception ignored2) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("No Show Error Exception", "CAD");
                }
            }
        }
    }

    public final String extractFaultCode(String message) {
        // Null in gives null out, which never equals the CFC codes it is compared against.
        return message == null ? null : FaultCodeExtractor.getFaultCode(message);
    }

    public final void showDeviceLimitationOnUi() {
        // Posts to the UI thread; public, and used by onHttpErrorMessageAlt.
        RunOnUiThread.runOnUiThread(this::showDeviceLimitation);
    }

    private void showLoginDeviceLimitationOnUi() {
        // Private counterpart for the login flow, used by onHttpErrorMessage.
        RunOnUiThread.runOnUiThread(this::showLoginDeviceLimitation);
    }

    /**
     * Four identical dismiss-only handlers, one per cancel button: this one for
     * createDevicePolicyExceededDialog, dismissDialogSimple for the Teams exceeded dialog,
     * dismissDialogQuiet for createDeviceLimitationDialog, and dismissDialogPlain for the Teams
     * single-device dialog.
     */
    public static void dismissDialog(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();
    }

    public static void dismissDialogSimple(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();
    }

    public static void dismissDialogQuiet(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();
    }

    public static void dismissDialogPlain(DialogInterface btnDialog, int which) {
        btnDialog.dismiss();
    }

    public final void showDialog(MessageBottomSheetDialog dialog) {
        // Drops the dialog silently when the host is detached; every dialog routed through here
        // shares TAG.
        if (getHostActivity() != null) {
            dialog.show(getHostActivity().getSupportFragmentManager(), TAG);
        }
    }
}
