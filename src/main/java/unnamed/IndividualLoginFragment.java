/*
 * Implements an id-and-password sign-in screen as a fragment. It builds the input fields and keeps
 * the sign-in button enabled only while both fields hold non-blank text. On submit it stores the
 * stripped id and hands it, with an encrypted password, to a LoginManager presenter. The presenter
 * reports back through the overridden callbacks, many of which post their work onto the UI thread
 * and lead to an error message, a follow-up activity, or finishing the host activity with a result
 * code. Request codes 1 and 2 tie the password-change, disclaimer and agreement activities it
 * starts to branches of onActivityResult. fixIdMode is read from the host intent in onCreate, and
 * view setup and the id watcher rely on it to lock the id field and refill its text.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.password.ChangePasswordActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;

/**
 * Acts both as the view the presenter calls back into and as the click listener for the sign-in,
 * find-password, service-desk and show-password controls. Many callbacks wrap their work in
 * RunOnUiThread.runOnUiThread so that view changes run on the UI thread.
 */
public class IndividualLoginFragment extends LoginErrorActivity implements PresenterView2, View.OnClickListener {
    public static final String TAG = IndividualLoginFragment.class.getSimpleName();
    public CustomClearableEditText passwordField;
    /**
     * True when the host intent carries fix_id or disable_back. The id field is then filled by
     * buildEmailWithServerSuffix, made read-only, and refilled whenever its text becomes empty.
     */
    public boolean fixIdMode;
    public TextView signInButton;
    /**
     * Set from the individual_login extra in onCreate; in this class it is only written to the
     * log.
     */
    public boolean individualLogin;
    public LinearLayout passwordLayout;
    public ImageView passwordViewIcon;
    /**
     * Records which branch setPasswordMasked last took; onClick reads it to pick the opposite
     * branch on the next tap.
     */
    public boolean passwordMasked;
    public TextView errorTextView;
    public CustomLoadingView loadingView;
    /**
     * Created in onCreate as a LoginManager bound to this view. It receives the login request and
     * is also asked to toggle loading, refreshing and progress state by several callbacks.
     */
    public ChatRoomView2 presenter;
    public CustomClearableEditText idField;
    public final TextView.OnEditorActionListener passwordEditorListener;
    public final TextView.OnEditorActionListener idEditorListener;
    public final View.OnKeyListener idKeyListener;
    public final View.OnFocusChangeListener idFocusListener;
    public final View.OnFocusChangeListener passwordFocusListener;
    public final TextWatcher passwordTextWatcher;
    public final TextWatcher idTextWatcher;
    /**
     * Only refreshes the sign-in button state on change; onDestroy removes it from the password
     * field.
     */
    public final TextWatcher buttonStateWatcher;

    /**
     * Builds every listener and watcher up front. Their bodies reference view fields that stay
     * null until onCreateView binds them, so they are attached only there, after the binding.
     */
    public IndividualLoginFragment() {
        // Delegates to handlePasswordEditorAction, which submits only when isInputValid passes and
        // otherwise returns false so the editor action is left unconsumed.
        passwordEditorListener = (view, actionId, event) -> handlePasswordEditorAction(view, actionId, event);
        idEditorListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // "Next" on the id field moves focus to the password field
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordField.getEditText().requestFocus();
                    return true;
                }
                return false;
            }
        };
        idKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (LogUtil.isDebugEnabled()) {
                    LogUtil.debug("onKeyDown, keycode : " + keyCode, TAG);
                }
                // The check reads idField text, so any failure there is caught and logged and the
                // key falls through as unconsumed. A Tab on an empty id is not consumed either.
                try {
                    // Tab key press moves focus to the password field once an id is typed
                    if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_TAB == keyCode && idField.getText().length() > 0) {
                        passwordField.getEditText().requestFocus();
                        return true;
                    }
                } catch (Exception e) {
                    LogUtil.info("Key Exception", TAG);
                }
                return false;
            }
        };
        idFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus clears the hint and shows the clear image only if the field has
                // text and the id is not fixed. Losing focus restores the hint and hides the
                // image, so the clear control appears only on the field being edited.
                if (hasFocus) {
                    CustomClearableEditText field = idField;
                    field.setCursorColor(ColorUtil.getColor(field.getContext(),
                            com.lansabex.squaremessenger.R.color.skin_login_id_pw_text_color));
                    if (idField.getText() != null && idField.getText().length() > 0 && !fixIdMode) {
                        idField.setImageGone(false);
                    }
                    idField.setHint("");
                } else {
                    idField.setHintWithoutIamge(getResources()
                            .getString(com.lansabex.squaremessenger.R.string.email_id_hint));
                    idField.setImageGone(true);
                }
            }
        };
        passwordFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the password hides the error text and re-enables the layout that
                // handleInvalidGrantCode disabled, so a new attempt starts without the old error
                // showing.
                if (hasFocus) {
                    errorTextView.setVisibility(View.GONE);
                    passwordLayout.setEnabled(true);
                    passwordField.setHint("");
                } else {
                    passwordField.setHint(getResources()
                            .getString(com.lansabex.squaremessenger.R.string.lifecycle_sign_in_pw_hint));
                }
            }
        };
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The icon has three states: VISIBLE while the inner edit text has characters,
                // INVISIBLE if s has text but the inner edit text is empty, and GONE when s is
                // null or empty.
                if (s != null && s.length() > 0) {
                    if (passwordField.getEditText().length() > 0) {
                        passwordViewIcon.setVisibility(View.VISIBLE);
                    } else {
                        passwordViewIcon.setVisibility(View.INVISIBLE);
                    }
                    // Spaces are not allowed in the password
                    if (s.toString().contains(" ")) {
                        String str = s.toString();
                        // Example: typing "ab c" sets "abc" and moves the cursor to index 3. The
                        // replacement holds no spaces, so if setText runs this watcher again it
                        // skips this branch instead of looping.
                        passwordField.setText(str.replace(" ", ""));
                        if (passwordField.getText().toString().length() > 0) {
                            CustomClearableEditText field = passwordField;
                            field.setSelection(field.getText().toString().length());
                        }
                        // The fail dialog appears each time spaces are stripped, including pasted
                        // text with several spaces, which is cleaned in one pass.
                        LoginDialogUtils.showLoginFailDialog(getHostActivity(), getChildFragmentManager());
                    }
                } else {
                    passwordViewIcon.setVisibility(View.GONE);
                }
                // Runs on every change, including clearing to empty, so the sign-in button always
                // follows isInputValid.
                refreshOptionMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        idTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    // Spaces are not allowed in the id
                    if (s.toString().contains(" ")) {
                        String str = s.toString();
                        idField.setText(str.replace(" ", ""));
                        if (idField.getText().toString().length() > 0) {
                            CustomClearableEditText field = idField;
                            field.setSelection(field.getText().toString().length());
                        }
                        LoginDialogUtils.showLoginFailDialog(getHostActivity(), getChildFragmentManager());
                    } else if (idField != null && !fixIdMode) {
                        idField.setImageGone(false);
                    }
                } else {
                    CustomClearableEditText field = idField;
                    if (field != null) {
                        field.setImageGone(true);
                        // A fixed id is restored when cleared
                        if (fixIdMode) {
                            // Setting the text makes it non-empty again, so if the watcher runs
                            // again it takes the first branch, where fixIdMode keeps the image
                            // hidden.
                            StringBuffer buildEmailWithServerSuffix = buildEmailWithServerSuffix();
                            idField.setText(buildEmailWithServerSuffix);
                        }
                    }
                }
                refreshOptionMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        buttonStateWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshOptionMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    private void hideLoadingView() {
        loadingView.hide();
    }

    /**
     * Shared by onLoginFinished and finishLogin. Unlike saveLoginSettingsAndFinish, it stores no
     * settings before finishing with result 4.
     */
    private void finishAfterLogin() {
        onContactsReady();
    }

    private void saveLoginSettingsAndFinish() {
        // This flag must be stored before onContactsReady, because finishHostWithResult reads it
        // back into the result intent.
        PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER, Boolean.TRUE);
        // After the external-user flag, the SSO error state is reset, the individual-login flag is
        // set and the vacuum check time is stamped with the current clock. Only then does
        // onContactsReady restore backups and finish.
        resetSsoErrorState();
        PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN, Boolean.TRUE);
        MessagingModule.getInstance().putValue(PreferenceKey3.VACUUM_CHECK_TIME, System.currentTimeMillis());
        onContactsReady();
    }

    private void handleLockedUser() {
        showLockedUserDialog2();
    }

    /**
     * All three parameters are ignored. The action id is not checked, so any editor action on the
     * password field takes this path, not just Done.
     */
    private boolean handlePasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (!isInputValid()) {
            return false;
        }
        submitLogin();
        return true;
    }

    /**
     * Static helper bound as the OK listener in showErrorDialog; it dismisses the given dialog and
     * ignores the interface and button index.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }

    private void showErrorDialog(String title, String message) {
        // Loading is hidden even when no base activity is present and no dialog is shown.
        hideLoading();
        if (getBaseActivity() != null) {
            MessageBottomSheetDialog newInstance = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            newInstance.setTitle(title);
            // The message goes into the footer text, not a body field, and scrolling and the
            // lock-screen flag are both turned off.
            newInstance.setFooterText(message);
            newInstance.setScrollable(false);
            newInstance.setLockScreenFlag(false);
            newInstance.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                    (dialogInterface, i) -> dismissDialog(newInstance, dialogInterface, i));
            newInstance.show(getBaseActivity().getSupportFragmentManager(), TAG);
        }
    }

    private void handleTokenFetched() {
        // With a fixed id, the host is finished with -1 (Activity.RESULT_OK) and the notification
        // with that id is cancelled. Finishing does not stop this method, so storeDavToken still
        // runs afterwards.
        if (fixIdMode) {
            LogUtil.info("TM_LOG - doAfterGetKMToken - fixID", TAG);
            finishHostWithResult(-1);
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(508159149);
        }
        // Runs in both modes and receives the plain password text from the field, not the output
        // of getEncryptedPassword.
        storeDavToken(passwordField.getText().toString(), fixIdMode);
    }

    private void handleServerError(String message) {
        // Checks run in order and the first contained code wins. Example: "CFC-900006 ..." marks
        // the profile for a re-fetch and shows the network-error toast. Every branch except the
        // first two sets setNeedGetMyProfile(true).
        if (message.contains("BLUE-444401")) {
            finishHostWithResult(-1);
        } else if (message.contains("BLUE-999999")) {
            showDuplicateIdDialog("ARF REQ GET MY");
        } else if (message.contains("CFC-000011")) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showToastResource(com.lansabex.squaremessenger.R.string.service_error_information_message);
        } else if (message.contains("CFC-900006")) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showToastResource(com.lansabex.squaremessenger.R.string.lifecycle_network_error);
        } else {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showErrorMessage(message);
        }
    }

    /**
     * OK on the locked-user dialog dismisses it and opens the non-proxy find-password page.
     */
    private void onLockedDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        openFindPasswordPage(false);
    }

    private void displayLoginFailed(String errorMessage) {
        handleLoginErrorCallback(errorMessage);
    }

    private void showSignInProgress() {
        loadingView.showMessage(getString(com.lansabex.squaremessenger.R.string.auth_sing_in_progress_message));
    }

    /**
     * Passes the presenter's handler and the value 13 on to showUpgradeDialog; isForce comes
     * unboxed from onAppUpdateAvailable.
     */
    private void startTokenRequest(String message, boolean isForce) {
        showUpgradeDialog(message, isForce, presenter.getHandler(), 13);
    }

    /**
     * Shares request code 2 with showMessage, so onActivityResult handles both through the same
     * branch. CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a
     * second one.
     */
    private void startAgreementList(boolean firstUser, boolean updated) {
        Intent intent = new Intent(getBaseActivity(), AgreementListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isFirstUser", firstUser);
        intent.putExtra("isUpdated", updated);
        LogUtil.info("TM_LOG ACTIVITY RESULT - AgreementListActivity - 2", TAG);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes -1, which equals Activity.RESULT_OK.
     */
    private void finishCanceled() {
        finishHostWithResult(-1);
    }

    public static IndividualLoginFragment newInstance() {
        return new IndividualLoginFragment();
    }

    /**
     * Sets the presenter's refreshing flag; clearDeviceRegistration sets it back to false.
     */
    @Override
    public void startLoginFlow() {
        presenter.setRefreshing(true);
    }

    /**
     * Every reader of the id for the request (getEncryptedPassword, requestBrityLogin,
     * skipUpgrade) goes through here, so all see the same stripped value.
     */
    public final String getEmailId() {
        return stripServerSuffix(idField.getText().toString());
    }

    @Override
    public void returnToPrevious() {
        // Passes the raw field text, suffix included, under loginId. Request code 1 makes
        // onActivityResult clear the password on return.
        Intent intent = new Intent(getHostActivity(), ChangePasswordActivity.class);
        intent.putExtra("loginId", idField.getText().toString());
        startActivityForResult(intent, 1);
    }

    /**
     * logoutUser and proceedToMain only switch the presenter's loading flag, off and on
     * respectively.
     */
    @Override
    public void logoutUser() {
        presenter.setLoading(false);
    }

    @Override
    public void proceedToMain() {
        presenter.setLoading(true);
    }

    @Override
    public void finishHostWithResult(int i) {
        // The value is cast and unboxed from the policy store, so the key must hold a Boolean.
        // saveLoginSettingsAndFinish writes TRUE before reaching here.
        boolean booleanValue = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        LogUtil.info("TM_LOG setFinish - result : " + i + ", isExternalUser : " + booleanValue, TAG);
        // With no host activity, the result and finish are skipped and the call only logs.
        if (getHostActivity() != null) {
            getHostActivity().setResult(i, new Intent().putExtra("isTeamsExternalUser", booleanValue));
            getHostActivity().finish();
        }
    }

    public final void openFindPasswordPage(boolean useProxy) {
        try {
            if (getHostActivity() != null) {
                StringBuilder sb = new StringBuilder();
                String typedId = "";
                // useProxy picks the proxy or direct variant in each URL getter, and the first
                // marker found in the typed id picks the getter. Example: an id containing ^ndev0
                // opens getDevFindPasswordUrl(useProxy); an empty or unmarked id keeps
                // getFindPasswordUrl.
                String findPasswordUrl = getFindPasswordUrl(useProxy);
                if (idField.getText() != null && idField.getText().length() > 0) {
                    typedId = idField.getText().toString();
                }
                // Server markers in the typed id select the environment
                if (typedId.contains("^nsta0")) {
                    findPasswordUrl = getStageFindPasswordUrl(useProxy);
                } else if (typedId.contains("^ndev0")) {
                    findPasswordUrl = getDevFindPasswordUrl(useProxy);
                } else if (typedId.contains("^nstad")) {
                    findPasswordUrl = getDstageFindPasswordUrl(useProxy);
                }
                sb.append(findPasswordUrl);
                // Opens the URL with a plain VIEW intent. Any exception, such as no activity to
                // handle it, is caught and logged only when error logging is enabled.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb.toString())));
            }
        } catch (Exception e) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.error(e, TAG);
            }
        }
    }

    /**
     * Both fields must be bound, non-empty, and not blank according to isBlankText. Example: id
     * "a" with password "" gives false, so refreshOptionMenu keeps the button disabled and the
     * Done key does not submit.
     */
    public final boolean isInputValid() {
        CustomClearableEditText idField = this.idField;
        return idField != null && passwordField != null && idField.getText().toString().length() > 0
                && passwordField.getText().toString().length() > 0
                && !isBlankText(this.idField.getText().toString()) && !isBlankText(passwordField.getText().toString());
    }

    @Override
    public void handleInvalidGrantCode(String str) {
        // The error stays shown and the password layout stays disabled until the password field
        // next gains focus, where passwordFocusListener undoes both.
        errorTextView.setText(buildLoginFailMessage(str));
        errorTextView.setVisibility(View.VISIBLE);
        passwordLayout.setEnabled(false);
    }

    @Override
    public void showMessage(String str) {
        // Uses request code 2, so the disclaimer's result goes through the same onActivityResult
        // branch as the agreement list.
        Intent intent = new Intent(getBaseActivity(), BrityDisclaimerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("agreedCountryCode", str);
        LogUtil.info("TM_LOG ACTIVITY RESULT - BrityDisclaimerActivity - 2", TAG);
        startActivityForResult(intent, 2);
    }

    @Override
    public void dismissDialog() {
        // Posts handleTokenFetched to the UI thread; it shares only its name with the static
        // dismissDialog helper.
        RunOnUiThread.runOnUiThread(() -> handleTokenFetched());
    }

    public void setPasswordMasked(boolean z) {
        try {
            LogUtil.info("LLCA View : " + z, TAG);
            // The selection is read before the input type changes and set back after it, so
            // toggling visibility keeps the cursor in place. Example: a cursor at 3 in "abcdef"
            // stays at 3.
            int selectionStart = passwordField.getEditText().getSelectionStart();
            if (z) {
                passwordMasked = true;
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setSelection(selectionStart);
                passwordViewIcon.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.show_password);
            } else {
                passwordMasked = false;
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordField.setSelection(selectionStart);
                passwordViewIcon.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.hide_password);
            }
        } catch (Exception e) {
            LogUtil.info("LLCA View Exception", TAG);
        }
    }

    public final void showLockedUserDialog2() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleRes(com.lansabex.squaremessenger.R.string.show_brity_locked_user_dialog_title);
        dialog.setDescriptionRes(com.lansabex.squaremessenger.R.string.show_brity_locked_user_dialog_desc);
        dialog.setOkButtonRes(com.lansabex.squaremessenger.R.string.ok,
                (dialogInterface, i) -> onLockedDialogConfirmed(dialogInterface, i));
        // Made non-cancelable, so the dialog is left through its OK button, which leads to the
        // find-password page.
        dialog.setCancelable(false);
        // The dialog is built even without a host activity, but it is shown only when one exists.
        if (getHostActivity() != null) {
            dialog.show(getHostActivity().getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void showTitledMessage(String message, String title) {
        RunOnUiThread.runOnUiThread(() -> showErrorDialog(title, message));
    }

    public final void requestBrityLogin() {
        LogUtil.info("TM_LOG START brity login", TAG);
        // The presenter receives the stripped id, the encrypted password (null if encryption
        // failed) and fixIdMode.
        presenter.showConfirm(getEmailId(), getEncryptedPassword(), fixIdMode);
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(() -> hideLoadingView());
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public boolean isViewAvailable() {
        // True only while the fragment is not being removed, is not detached and still has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public String handleDeregisterError(String str) {
        // Returns the input unchanged in both branches. Only CFC-900006 goes back through the
        // presenter, and null or any other text shows the deregister error.
        if (str != null && str.contains("CFC-900006")) {
            presenter.onBackPressed();
        } else {
            showErrorType(ApiResult.ErrorCode.DEREGISTER_DEVICE_ERROR);
        }
        return str;
    }

    @Override
    public void showProgress() {
        RunOnUiThread.runOnUiThread(() -> showSignInProgress());
    }

    @Override
    public void onLoginFinished() {
        RunOnUiThread.runOnUiThread(() -> finishAfterLogin());
    }

    @Override
    public void onContactsReady() {
        LogUtil.info("TM_LOG END brity login", TAG);
        // Both login-finish paths end here: backup settings are restored first, then the host
        // finishes with result 4.
        ProfileRestoreHelper.restoreBackupSettings();
        finishHostWithResult(4);
    }

    @Override
    public String handleNetworkError(String str) {
        // Returns the message to show. CFC-900006 is returned unchanged after the presenter
        // scrolls, null or empty becomes the unstable-connection text, and anything else passes
        // through.
        if (str != null && str.contains("CFC-900006")) {
            presenter.scrollToBottom();
        } else if (str == null || TextUtils.isEmpty(str)) {
            str = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
        return str;
    }

    @Override
    public void showToast(String str) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToast(getContext(), str));
    }

    @Override
    public void showAuthError(String str) {
        RunOnUiThread.runOnUiThread(() -> displayLoginFailed(str));
    }

    @Override
    public void onAppUpdateAvailable(String str, Boolean z) {
        RunOnUiThread.runOnUiThread(() -> startTokenRequest(str, z));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than 1, 2, 101 and 102 falls through every branch and does
        // nothing beyond super.
        if (requestCode != 1) {
            // 2: disclaimer or agreement step
            if (requestCode == 2) {
                LogUtil.debug("STEP_DISCLAIMER : " + resultCode, TAG);
                // RESULT_OK hides the presenter's progress. Any other result hides this fragment's
                // loading view.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.hideProgress();
                } else {
                    hideLoading();
                }
                return;
            }
            if (requestCode != 101) {
                if (requestCode == 102) {
                    // RESULT_OK shows the empty view. Any other result finishes the host with that
                    // same code.
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.showEmptyView();
                    } else {
                        // Example: RESULT_CANCELED, which is 0, finishes the host with 0.
                        finishHostWithResult(resultCode);
                    }
                    LogUtil.debug("REQUEST_MAX_TEAMS_DEVICES : ", TAG);
                }
            } else {
                // RESULT_OK refreshes, result 1 finishes with 1, and every other result is
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.refreshList();
                } else if (resultCode == 1) {
                    finishHostWithResult(resultCode);
                }
                LogUtil.debug("REQUEST_MAX_DEVICES : ", TAG);
            }
        } else {
            // 1: returned from password change
            passwordField.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lansabex.squaremessenger.R.id.find_password:
                openFindPasswordPage(false);
                return;
            case com.lansabex.squaremessenger.R.id.password_view_layout:
                // Each click flips to the other branch of setPasswordMasked, and its input
                // type and icon must stay paired.
                if (passwordMasked) {
                    setPasswordMasked(false);
                    return;
                } else {
                    setPasswordMasked(true);
                    return;
                }
            case com.lansabex.squaremessenger.R.id.service_desk_link:
                openServiceDesk();
                return;
            case com.lansabex.squaremessenger.R.id.sign_in_button:
                submitLogin();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before onCreateView, whose listeners and submit path call into the presenter.
        presenter = new LoginManager(this);
        if (getHostActivity() != null) {
            // Either extra turns on fixIdMode. Example: disable_back true with fix_id absent gives
            // true. Without a host activity, both flags keep their false defaults.
            fixIdMode = getHostActivity().getIntent().getBooleanExtra("fix_id", false)
                    || getHostActivity().getIntent().getBooleanExtra("disable_back", false);
            individualLogin = getHostActivity().getIntent().getBooleanExtra("individual_login", false);
        }
        LogUtil.debug("mFixID : " + fixIdMode + ", mIndividualLogin : " + individualLogin, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_lifecycle_individual_login, viewGroup, false);
        loadingView = (CustomLoadingView) rootView.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        ((TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.tv_error_invalid_id)).setVisibility(View.GONE);
        errorTextView = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.tv_error_incorrect_id_or_pwd);
        errorTextView.setVisibility(View.GONE);
        signInButton = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        // Starts disabled; refreshOptionMenu enables it once isInputValid passes.
        signInButton.setEnabled(false);
        signInButton.setText(getResources().getString(com.lansabex.squaremessenger.R.string.auth_button_log_in));
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.service_desk_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        linearLayout.setLayoutParams(layoutParams);
        TextView serviceDeskLink = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.service_desk_link);
        serviceDeskLink.setText(UiUtils.underline(getResources().getString(com.lansabex.squaremessenger.R.string.setting_service_desk)));
        serviceDeskLink.setOnClickListener(this);
        TextView findPassword = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.find_password);
        findPassword.setText(UiUtils.underline(getResources().getString(com.lansabex.squaremessenger.R.string.find_password)));
        findPassword.setVisibility(View.VISIBLE);
        findPassword.setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.GoToExternalLogin)).setVisibility(View.GONE);
        LinearLayout idFieldLayout = (LinearLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.id_field_layout);
        idField = (CustomClearableEditText) idFieldLayout.findViewById(com.lansabex.squaremessenger.R.id.edit);
        ((LinearLayout) idFieldLayout.findViewById(com.lansabex.squaremessenger.R.id.ll_input_phone_num_view)).setVisibility(View.GONE);
        idField.setChangeClearButton(getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.rnb_input_delete));
        // Passes 70 as the id field's maximum length.
        idField.setMaxLength(70);
        idField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idField.getEditText().setTextColor(ColorUtil.getColor(idField.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        idField.getEditText().setHintTextColor(ColorUtil.getColor(idField.getContext(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        idField.setHintWithoutIamge(getResources().getString(com.lansabex.squaremessenger.R.string.email_id_hint));
        LinearLayout pwFieldLayout = (LinearLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.pw_field_layout);
        passwordLayout = (LinearLayout) pwFieldLayout.findViewById(com.lansabex.squaremessenger.R.id.login_pw_layout);
        passwordField = (CustomClearableEditText) pwFieldLayout.findViewById(com.lansabex.squaremessenger.R.id.edit);
        passwordField.setLongClickable(false);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The Done action reaches passwordEditorListener, attached below, which submits only when
        // the input is valid.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setChangeClearButton(getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.rnb_input_delete));
        passwordField.getEditText().setTextColor(ColorUtil.getColor(passwordField.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        passwordField.getEditText().setHintTextColor(ColorUtil.getColor(passwordField.getContext(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        passwordField.setHint(getResources().getString(com.lansabex.squaremessenger.R.string.lifecycle_sign_in_pw_hint));
        LinearLayout passwordViewLayout = (LinearLayout) passwordLayout.findViewById(com.lansabex.squaremessenger.R.id.password_view_layout);
        passwordViewIcon = (ImageView) passwordLayout.findViewById(com.lansabex.squaremessenger.R.id.password_view);
        passwordViewLayout.setOnClickListener(this);
        // passwordMasked starts false, so this calls setPasswordMasked(true). The flag
        // becomes true and the field keeps the input type set just above. passwordViewIcon must
        // already be bound, which is why this comes after its lookup.
        setPasswordMasked(!passwordMasked);
        if (getHostActivity() != null) {
            // Added only when a host activity exists, since InputLengthFilter is built from it
            // together with a message resource and the value 12.
            passwordField.setFilters(new InputFilter[]{new InputLengthFilter(getHostActivity(),
                    com.lansabex.squaremessenger.R.string.lifecycle_sign_in_information, 12)});
        }
        passwordField.setOnEditorActionListener(passwordEditorListener);
        idField.setOnEditorActionListener(idEditorListener);
        // A fixed id is shown read-only
        if (fixIdMode) {
            // This text is set before idTextWatcher is added below, so setting it does not run
            // that watcher. TYPE_NULL and the disabled state keep the id from being edited.
            idField.setText(buildEmailWithServerSuffix());
            idField.setInputType(InputType.TYPE_NULL);
            idField.setImageGone(true);
            idField.setEnabled(false);
        }
        // Watchers and focus listeners are attached last, after the fields are filled and
        // configured, so the setup steps above do not fire them.
        passwordField.addTextWatcher(passwordTextWatcher);
        passwordField.setOnFocusChangeListener(passwordFocusListener);
        idField.addTextWatcher(idTextWatcher);
        idField.setOnKeyListener(idKeyListener);
        idField.setOnFocusChangeListener(idFocusListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Watchers are removed before the text is cleared, so setText("") does not run them;
        // otherwise the id watcher in fixIdMode would refill the id being cleared. Each removal
        // has its own try, so one failure does not skip the rest.
        try {
            CustomClearableEditText customClearableEditText = passwordField;
            if (customClearableEditText != null) {
                try {
                    customClearableEditText.removeTextWatcher(passwordTextWatcher);
                } catch (Exception e) {
                    LogUtil.info("Destroy Exception TW", TAG);
                }
                try {
                    passwordField.removeTextWatcher(buttonStateWatcher);
                } catch (Exception e) {
                    LogUtil.info("Destroy Exception PW", TAG);
                }
                passwordField.setText("");
                passwordField.destroyDrawingCache();
            }
            CustomClearableEditText customClearableEditText2 = idField;
            if (customClearableEditText2 != null) {
                try {
                    customClearableEditText2.removeTextWatcher(idTextWatcher);
                } catch (Exception e) {
                    LogUtil.info("Destroy Exception EW", TAG);
                }
                idField.setText("");
                idField.destroyDrawingCache();
            }
            // hideLoading only posts the hide, so the loading view goes away after this method
            // returns.
            hideLoading();
        } catch (Exception e) {
            LogUtil.info("Destroy Exception", TAG);
        }
        super.onDestroy();
    }

    @Override
    public void onLoginError(String str) {
        // Null becomes the unstable-connection text before posting, so handleServerError can call
        // contains on it.
        String message = str == null
                ? getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection) : str;
        RunOnUiThread.runOnUiThread(() -> handleServerError(message));
    }

    @Override
    public void finishLogin() {
        RunOnUiThread.runOnUiThread(() -> finishAfterLogin());
    }

    @Override
    public void showAgreementList(boolean firstUser, boolean updated) {
        RunOnUiThread.runOnUiThread(() -> startAgreementList(firstUser, updated));
    }

    @Override
    public void handleControlGroupError(String errorMessage) {
        // Runs on the caller's thread, unlike onLoginError. Null falls back to the
        // unstable-connection text, BLUE-999999 shows the duplicate-id dialog with its own label,
        // and anything else goes to showErrorMessage.
        if (errorMessage == null) {
            errorMessage = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
        if (errorMessage.contains("BLUE-999999")) {
            showDuplicateIdDialog("ARF REQ CON GRO");
        } else {
            showErrorMessage(errorMessage);
        }
    }

    @Override
    public void navigateBack() {
        RunOnUiThread.runOnUiThread(() -> handleLockedUser());
    }

    @Override
    public void onLocaleChanged() {
        // The password is cleared first. A host that is the task root finishes itself; otherwise
        // the finish-app intent from ProfileRestoreHelper is started.
        CustomClearableEditText customClearableEditText = passwordField;
        if (customClearableEditText != null) {
            customClearableEditText.setText("");
            passwordField.destroyDrawingCache();
        }
        if (getHostActivity() != null) {
            if (getHostActivity().isTaskRoot()) {
                LogUtil.info("Locale Changed Receive - Finish Root", "Locale");
                getHostActivity().finish();
            } else {
                LogUtil.info("Locale Changed Receive - Finish Application : ", "Locale");
                startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), true));
            }
        }
    }

    @Override
    public void finishView() {
        // Unlike finishLogin, this path stores the login settings before finishing.
        RunOnUiThread.runOnUiThread(() -> saveLoginSettingsAndFinish());
    }

    /**
     * Returns quietly while signInButton is unbound; otherwise it mirrors isInputValid onto the
     * button's enabled state.
     */
    public final void refreshOptionMenu() {
        TextView textView = signInButton;
        if (textView == null) {
            return;
        }
        textView.setEnabled(isInputValid());
    }

    @Override
    public void skipUpgrade() {
        // Sends the same three values as requestBrityLogin, but through presenter.showError
        // instead of showConfirm.
        presenter.showError(getEmailId(), getEncryptedPassword(), fixIdMode);
    }

    public void submitLogin() {
        CustomClearableEditText customClearableEditText = idField;
        if (customClearableEditText == null) {
            return;
        }
        // When checkEmailFormat, called with false as its second argument, rejects the id, this
        // method does nothing further.
        if (checkEmailFormat(customClearableEditText.getText().toString(), false)) {
            showProgress();
            idField.clearFocus();
            passwordField.clearFocus();
            ((InputMethodManager) getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            // Runs on the raw typed id before stripServerSuffix, so any server marker in the text is
            // applied first.
            applyServerAddress(idField.getText().toString());
            String emailId = stripServerSuffix(idField.getText().toString());
            // If checkLoginFilter rejects the stripped id, the progress shown above is hidden and
            // no id is stored.
            if (!checkLoginFilter(emailId)) {
                hideLoading();
                return;
            }
            // The stripped id is written to four stores before requestBrityLogin, which reads the
            // id again through getEmailId.
            DeviceUtil.setUserName(emailId);
            FeaturePolicy.getInstance().setUserName(emailId);
            SecurityPreferences.getInstance().putValue(ConfigKey.EMAIL_ID, emailId);
            SecurityPreferences2.getInstance().putValue(ConfigKey.EMAIL_ID, emailId);
            requestBrityLogin();
        }
    }

    @Override
    public void clearDeviceRegistration() {
        presenter.setRefreshing(false);
    }

    public final String getEncryptedPassword() {
        AesEncryptor aesEncryptor = new AesEncryptor();
        String emailId = getEmailId();
        String encryptedPassword;
        try {
            // The key comes from SessionManager.normalizeKey of the stripped id. Any exception
            // while keying or encrypting yields null instead of propagating.
            aesEncryptor.setKey(SessionManager.normalizeKey(emailId));
            encryptedPassword = AesEncryptor.encrypt(passwordField.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            encryptedPassword = null;
        }
        return encryptedPassword;
    }

    /**
     * Without the proxy, it returns the same page as getStageFindPasswordUrl.
     */
    public final String getDstageFindPasswordUrl(boolean useProxy) {
        if (useProxy) {
            return "https://proxy.dstage.messenger.example/integration/index.html?comp=findpassword";
        }
        return "https://www.stage.mail.example/static/employee/serviceportal/html/findpassword.html";
    }

    public final String getDevFindPasswordUrl(boolean useProxy) {
        if (useProxy) {
            return "https://proxy.dev.messenger.example/integration/index.html?comp=findpassword";
        }
        return "https://www.dev.mail.example/static/employee/serviceportal/html/findpassword.html";
    }

    /**
     * Default used by openFindPasswordPage when the typed id carries no server marker.
     */
    public final String getFindPasswordUrl(boolean useProxy) {
        if (useProxy) {
            return "https://proxy.messenger.example/integration/index.html?comp=findpassword";
        }
        return "https://www.mail.example/static/employee/serviceportal/html/findpassword.html";
    }

    public final String getStageFindPasswordUrl(boolean useProxy) {
        if (useProxy) {
            return "https://proxy.stage.messenger.example/integration/index.html?comp=findpassword";
        }
        return "https://www.stage.mail.example/static/employee/serviceportal/html/findpassword.html";
    }

    @Override
    public boolean isSingleSquareAccount() {
        // Returns false unconditionally for this screen.
        return false;
    }
}
