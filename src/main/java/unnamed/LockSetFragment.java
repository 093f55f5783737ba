/*
 * Collects a new lock password in two steps, checks it against a set of rules, and stores it
 * through the life-cycle module when both entries match. On the first step, the input field's
 * watcher re-runs validatePasswordConditions on each edit, and that method updates the rule
 * checkboxes and the Done button. Done, or the keyboard action, hides the first step and shows the
 * confirm step, and a second Done calls applyNewPassword. Whether the first step's layout is
 * VISIBLE is the shared state that Done, setFieldFocus and the editor actions read to tell the
 * steps apart. Forgot password either asks an external sign-on service to delete its credential or
 * clears all app data, deregistering the device first for most network states.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity;
import com.lansabex.teams.main.widget.AdaptableEditText;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

/**
 * Hosted by an activity that receives RESULT_OK and is finished once a matching password is saved;
 * onCreate must obtain the life-cycle module before any step can be applied.
 */
public class LockSetFragment extends Fragment {
    private final String logTag = LockSetFragment.class.getSimpleName();
    /**
     * Obtained in onCreate; it stays null if that lookup throws, and in that case the host
     * activity is finished.
     */
    private ILifeCycleModule lifeCycleModule = null;
    private TextView titleText;
    private TextView errorText;
    private TextView forgotPasswordText;
    private CustomClearableEditText inputPasswordField;
    private AdaptableEditText inputPasswordEdit;

    private AdaptableEditText confirmPasswordEdit;

    private CustomClearableEditText confirmPasswordField;
    private LinearLayout passwordLayout;
    private LinearLayout confirmPasswordLayout; // confirm new password
    private Button doneButton;
    private View inputUnderline;
    private View confirmUnderline;
    private ImageView confirmShowPasswordIcon;
    private ImageView inputShowPasswordIcon;
    /**
     * Both start true, so the first tap on an eye icon reveals plain text. The confirm icon's
     * listener flips showInputPassword and the input icon's listener flips showConfirmPassword.
     */
    private boolean showInputPassword = true;
    private boolean showConfirmPassword = true;
    private TextView serviceDeskLink;
    private RelativeLayout conditionLayout;
    /**
     * Read once in onCreateView. When true, the fifth rule is hidden and never evaluated, and
     * updateDoneButton ignores lengthCondition.
     */
    private boolean isExternalUser;
    private CheckBox condition1CheckBox,condition2CheckBox,condition3CheckBox,condition4CheckBox,condition5CheckBox;
    /**
     * Cached copies of the field text, re-read from the fields by every method that uses them, so
     * they can lag only between calls.
     */
    private String inputPassword;
    private String confirmPassword;
    /**
     * Rule results shown by condition1..5 in that order. The names don't match the checks assigned
     * to them: for example, hasLetterCondition holds the CommonUtils.isValidLength result.
     */
    private boolean hasLetterCondition;
    private boolean hasNumberCondition;
    private boolean noTripleRepeatCondition;
    private boolean noSequenceCondition;
    private boolean lengthCondition;
    /**
     * Binder to the sign-on agent, kept after onForgotPassword connects so onDestroy can
     * unregister ssoCallback; null until then.
     */
    private SsoAgent ssoService;
    private PopupWindow popupWindow;
    private CustomLoadingView loadingView;

    /**
     * Watcher for the first-step field. It re-checks the rules on real content changes and toggles
     * the eye icon and error text by emptiness.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
        // Text before the current edit, captured in beforeTextChanged so onTextChanged can skip
        // edits that leave the content unchanged, such as setText("") on an already empty field.
        private String lastText;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Only a real change triggers validation; an identical replacement leaves the
            // checkboxes and button as they are.
            if (!TextUtils.equals(s.toString(), lastText)) {
                validatePasswordConditions();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing after resetWithError lands here and restores the normal underline colour,
            // replacing the red one. Clearing the field only hides the eye icon and keeps the
            // current underline and error state.
            if (inputPasswordField.getText().length() > 0) {
                inputUnderline.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
                inputShowPasswordIcon.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                inputPasswordField.setImageGone(false);
            } else {
                inputShowPasswordIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Validates the entered password against the required conditions
      */
    private boolean validatePasswordConditions() {
        // Always read fresh from the field rather than from the cached inputPassword, so the
        // watcher and the editor action see the same value.
        inputPassword = inputPasswordField.getText().toString();
        // Empty input unchecks every rule, disables Done and reports invalid without evaluating
        // any rule.
        if (TextUtils.isEmpty(inputPassword)) {
            condition1CheckBox.setChecked(false);
            condition2CheckBox.setChecked(false);
            condition3CheckBox.setChecked(false);
            condition4CheckBox.setChecked(false);
            condition5CheckBox.setChecked(false);
            // Only hasLetterCondition is cleared; the other flags keep their old values, but one
            // false flag is enough for updateDoneButton to disable Done and return false.
            hasLetterCondition = false;
            return updateDoneButton();
        }
        // Each rule is evaluated on every change, not only the first failing one, so every
        // checkbox reflects the current text.
        hasLetterCondition = CommonUtils.isValidLength(inputPassword);
        hasNumberCondition = CommonUtils.isValidPassword(inputPassword);
        noTripleRepeatCondition = !CommonUtils.hasTripleRepeat(inputPassword);
        noSequenceCondition = !CommonUtils.hasSequentialDigits(inputPassword);
        // For external users lengthCondition is never assigned and stays at its default false,
        // which is harmless because its checkbox is hidden and updateDoneButton skips it.
        if (!isExternalUser) {
            lengthCondition = !CommonUtils.matchesConfiguredPattern(inputPassword);
        }
        // Checkboxes are updated before the button so both reflect the same flag values; the
        // return value tells the editor action whether to advance.
        updateConditionChecks();
        return updateDoneButton();
    }

    // Dismiss PopupWindow if shown
    void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Validates the entered password, changes UI based on conditions,
     * saves password and finishes the sign in flow
     */
    public void applyNewPassword() {
        Logger2.logError("TM_LOG_LOCK excuteDone", logTag);
        // Both values are taken from the fields at click time, so a change made after Done was
        // enabled is still checked here.
        inputPassword = inputPasswordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        inputPasswordField.clearFocus();
        // Either value over 12 characters resets to the first step with the length message; for
        // example, a 13-character entry triggers this branch. The fields' own limit is set to 12
        // in onCreateView.
        if (inputPassword.length() > 12) {
            resetWithError();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.auth_change_password_condition_1);
        } else if (confirmPassword.length() > 12) {

            resetWithError();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.auth_change_password_condition_1);

        } else if (inputPassword != null && inputPassword.equals(confirmPassword)) {
            // Match path: the error is made INVISIBLE rather than GONE so the layout keeps its
            // space until the activity closes.
            errorText.setVisibility(View.INVISIBLE);
            inputPasswordField.setBackgroundResource(R.drawable.edit_lock_password_underline);
            confirmPasswordField.setBackgroundResource(R.drawable.edit_lock_password_underline);
            // The password is handed to the life-cycle module before the lock style and flags are
            // written, and only then is the activity finished.
            lifeCycleModule.setPw(inputPassword);

            // Stores lock style 1 in the policy preferences alongside the new password.
            PolicyManager.getInstance().put(PreferenceKey.SCREEN_LOCK_STYLE, 1);
            Logger2.logError("TM_LOG_LOCK lock set setShowLock - F1", logTag);
            // Both flags are turned off so the lock screen isn't raised again right after setting
            // the password.
            lifeCycleModule.setShowLock(false);
            lifeCycleModule.setLeaveTime(false);
            // Lock-enable handling for profile data runs only when the local database encryption
            // feature flag is on.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                Logger2.logError("TM_LOG_LOCK 1", logTag);
                ProfileRestoreHelper.handleLockEnable(true);
            }
            // Without an attached activity the password is still saved, but no result is sent and
            // nothing is finished.
            if (getActivity() != null) {
                Logger2.logError("TM_LOG_LOCK 2", logTag);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else {
            Logger2.logError("TM_LOG_LOCK not match", logTag);
            // Mismatch returns to the first step with empty fields; the error is set after
            // resetWithError because resetFields hides errorText.
            resetWithError();
            errorText.setText(R.string.auth_lock_password_not_match);
            errorText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Updates the enabled/disabled state of the Done button and its text/background
     * based on whether all required password conditions are met.
     *
     * @return true if button is enabled (all conditions met), false otherwise
     */
    private boolean updateDoneButton() {
        // Enable button only when all conditions are satisfied
        // Internal users must also satisfy lengthCondition. External users are gated only by the
        // four shared rules.
        if (hasLetterCondition && hasNumberCondition && noTripleRepeatCondition && noSequenceCondition
                && (isExternalUser || lengthCondition)) {
            // Example: an external user with the four shared rules true reaches here with
            // lengthCondition still false.
            doneButton.setEnabled(true);
            doneButton.setText(getContext().getString(R.string.ok));
            doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.bg_lifecycle_set_button));
            return true;
        } else { // Disable button and reset text/background
            // Both branches set the same OK label; only the enabled state and background differ.
            doneButton.setEnabled(false);
            doneButton.setText(getContext().getString(R.string.ok));
            doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.shape_life_cycle_button));
            return false;
        }
    }

    /**
     * Checks if both password inputs meet a minimum length of 4 characters.
     * This acts as an early validation before final password validation.
     *
     * @return true if both inputPassword and confirmPassword have at least 4 characters
     */
    protected boolean hasMinimumLength() {
        // Example: "abcd" and "abc" give false, because the confirm value has 3 characters; both
        // values need at least 4.
        inputPassword = inputPasswordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        return inputPassword != null && inputPassword.length() >= 4 && confirmPassword != null && confirmPassword.length() >= 4;
    }

    /**
     * Updates the visual state and focus of password input fields.
     * - Changes underline color based on focus.
     * - Controls visibility of clear icons.
     * - Requests and clears focus as needed.
     */
    private void setFieldFocus(boolean isFocused) {
        // The first step is identified by passwordLayout being VISIBLE. Once the confirm step sets
        // it INVISIBLE, the confirm branch handles focus instead.
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            if (isFocused) {
                inputUnderline.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
                inputPasswordField.requestFocus();
            } else {
                inputUnderline.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
                inputPasswordField.clearFocus();
            }
            // The clear image is shown only while the field has focus.
            inputPasswordField.setImageGone(!isFocused);
        } else if (confirmPasswordLayout.getVisibility() == View.VISIBLE) {
            if (isFocused) {
                confirmUnderline.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
                confirmPasswordField.requestFocus();
            } else {
                confirmUnderline.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
                confirmPasswordField.clearFocus();
            }
            confirmPasswordField.setImageGone(!isFocused);
        }
    }

    /**
     * Handles forgot-password logic for both SSO and local account modes.
     * - If SSO mode is enabled, registers callback and deletes SSO credential.
     * - Otherwise, deregisters the device; when offline, clears all data
     *   using ClearAllDataTask and restarts the app.
     */
    private void onForgotPassword() {
        // Sign-on mode binds to the agent service, deletes its stored credential and unbinds.
        // Otherwise all local data is cleared and the app is restarted.
        if (lifeCycleModule.isSSOMode()) {
            // Explicit intent addressed by package and action, so the bind targets that one agent
            // app.
            Intent iService = new Intent();
            iService.setPackage("com.lansabex.sso.agent");
            iService.setAction("com.lansabex.sso.agent.aidl");
            // Bound with the application context, so the connection doesn't depend on the
            // fragment's activity.
            CommonApplication.getAppContext().bindService(iService, new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger2.logError("TM_LOG_SSO - Forgot - Disconnected", logTag);
                    try {
                        if (ssoService.unregisterCallback(ssoCallback)) {
                            Logger2.logError("TM_LOG_SSO - Unregister Service - Success", logTag);
                        } else {
                            Logger2.logError("TM_LOG_SSO - Unregister Service - Fail", logTag);
                        }
                    } catch (Exception e) {
                        Logger2.logError("TM_LOG_SSO - Unregister Service - Exception", logTag);
                    }
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger2.logError("TM_LOG_SSO - Forgot", logTag);
                    // The forgot-press flag is stored before the service calls, so it is set even
                    // if registration or deletion throws.
                    SsoDataSource.getInstance().put(SsoKey.SSO_PRESS_FORGOT, true);
                    // The latest connected binder is kept for each bind. onDestroy
                    // unregisters the callback through it.
                    ssoService = SsoAgent.SsoAgentStub.asInterface(service);
                    try {
                        if (ssoService.registerCallback(ssoCallback, "com.lansabex.squaremessenger")) {
                            Logger2.logError("TM_LOG_SSO - Register Service - Success", logTag);
                        } else {
                            Logger2.logError("TM_LOG_SSO - Register Service - Fail", logTag);
                        }
                        // The credential is deleted even when registerCallback returns false; only
                        // an exception skips deleteCredential and the unbind.
                        ssoService.deleteCredential("com.lansabex.squaremessenger");
                        // Unbinding here ends the connection, but ssoService keeps the binder for
                        // onDestroy.
                        CommonApplication.getAppContext().unbindService(this);
                    }catch (Exception e){
                        Logger2.logError("TM_LOG_SSO - Forgot Exception", logTag);
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            // The loading view is hidden only when a ClearAllDataTask finishes, so it stays up
            // while deregistration is pending.
            showLoadingView();
            int isAvailableNetwork = NetworkState.getNetState(getActivity());
            // For state codes -3 and -2, data is cleared at once without deregistering. Any other
            // code deregisters first, and deregisterHandler then starts the clear.
            if (-3 == isAvailableNetwork
                    || -2 == isAvailableNetwork) {
                try {
                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "ALSA Forget");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }
                // On completion the app is killed and restarted whatever the success value, so
                // nothing after this runs in the fragment.
                new ClearAllDataTask(getActivity(), new ClearAllDataTask.ActivityFinishedListener() {
                    @Override
                    public void onActivityFinished(boolean success) {
                        hideLoadingView();
                        ProfileRestoreHelper.killAndStartAppWithToast(getActivity(), null);
                    }
                }).execute();
            }else{
                // A one-element array because deregisterDevice takes an array of ids.
                long[] deviceIds = {lifeCycleModule.getDeviceId()};
                // The id is passed as a string; for example, id 0 becomes "0", which
                // clearMobileInstallStatus skips.
                clearMobileInstallStatus("" + deviceIds[0]);
                // The result arrives asynchronously on deregisterHandler; the value 1 here matches
                // the case that handler acts on.
                lifeCycleModule.deregisterDevice(deregisterHandler, 1, deviceIds);
            }
        }
    }

    /**
     * Resets all input fields and UI states to the initial view.
     * - Clears password and confirm password fields.
     * - Hides error text, disables done button.
     * - Resets title text and visibility of layouts.
     * Also dismisses any visible popup window.
     */
    protected void resetFields() {
        // Returns to the first step. Setting the text to "" fires both watchers, which uncheck the
        // rules and disable Done. The eye toggles and input types are not reset.
        dismissPopup();
        inputPasswordField.setText("");
        inputPasswordField.requestFocus();
        inputPasswordField.setImageGone(true);
        confirmPasswordField.setImageGone(true);
        confirmPasswordField.setText("");
        // errorText is hidden here, so callers that want an error shown must set it after calling
        // this.
        errorText.setVisibility(View.GONE);
        doneButton.setEnabled(false);
        doneButton.setText(getContext().getString(R.string.ok));
        titleText.setText(getActivity().getString(R.string.lifecycle_set_new_password));
        // The first step is restored through visibility alone, which is what the Done listener and
        // setFieldFocus check.
        passwordLayout.setVisibility(View.VISIBLE);
        conditionLayout.setVisibility(View.VISIBLE);
        confirmPasswordLayout.setVisibility(View.GONE);
    }

    /**
     * Updates the checked state of all password condition checkboxes.
     * Reflects whether each password rule has been satisfied.
     */
    private void updateConditionChecks() {
        // Each checkbox mirrors exactly one flag, so a flag left stale shows as a stale tick.
        condition1CheckBox.setChecked(hasLetterCondition);
        condition2CheckBox.setChecked(hasNumberCondition);
        condition3CheckBox.setChecked(noTripleRepeatCondition);
        condition4CheckBox.setChecked(noSequenceCondition);
        // For external users this stays false, but the box is hidden.
        condition5CheckBox.setChecked(lengthCondition);
    }

    /**
     * Resets the form and sets the input underline color to red to indicate an error.
     */
    void resetWithError() {
        // The red underline is applied after resetFields, because clearing the text in resetFields
        // runs the watcher first.
        resetFields();
        // This colour stays until the user types again, when the input watcher restores the normal
        // underline.
        inputUnderline.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b_f18475));
    }

    /**
     * Watcher for the confirm field. It enables Done by length alone, at 4 or more characters, and
     * matching is left to applyNewPassword.
     */
    private final TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: 3 characters shows the eye icon but keeps Done disabled, and 4 enables it.
            if (confirmPasswordField.getText().length() > 0) {
                confirmPasswordField.setImageGone(false);
                confirmShowPasswordIcon.setVisibility(View.VISIBLE);
                if (confirmPasswordField.getText().length() >= 4) {
                    doneButton.setEnabled(true);
                    doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.bg_lifecycle_set_button));
                } else {
                    doneButton.setEnabled(false);
                    doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.shape_life_cycle_button));
                }
            } else {
                doneButton.setEnabled(false);
                confirmShowPasswordIcon.setVisibility(View.GONE);
                doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.shape_life_cycle_button));
            }
        }
    };


    /**
     * Receives the deregistration result requested in onForgotPassword and clears all data.
     */
    private Handler deregisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is acted on; any other message just goes to the default handling.
            switch (msg.what) {
                case 1:
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "ALSA REQ DEREG");
                    } catch (Exception e) {
                        Logger2.logError("CAD Exception", "CAD");
                    }
                    // The guard keeps a repeated message from starting a second clear while one is
                    // running.
                    if (!ClearAllDataTask.isRunning()){
                        Logger2.logError("TM_LOG_CAD", "ALSA REQ DEREG");
                        new ClearAllDataTask(getActivity(), new ClearAllDataTask.ActivityFinishedListener() {
                            @Override
                            public void onActivityFinished(boolean success) {
                                hideLoadingView();
                                ProfileRestoreHelper.killAndStartAppWithToast(getActivity(), null);
                            }
                        }).execute();
                    }
                    break;
            }
            // Called after the switch, so the default handling runs for every message, including
            // case 1.
            super.handleMessage(msg);
        }
    };

    /**
     * Callback registered with the sign-on agent. Every method logs, and onStatusChanged also
     * writes the lost state to the lifecycle file log.
     */
    private final SsoAgentCallback ssoCallback = new SsoAgentCallback.Stub(){
        @Override
        public void onErrorReport(String errorCode, String errorMsg, String reservedParam) {
            Logger2.logError("TM_LOG_SSO - Result Send Login : ", logTag);
        }

        @Override
        public void onAccountResult(String result, String reservedParam) {
            Logger2.logError("TM_LOG_SSO - Result Send Token : ", logTag);
        }

        @Override
        public void onStatusChanged(String reservedParam, boolean isLost) {
            // A file-log failure is caught so an exception doesn't propagate out of the callback.
            Logger2.logError("TM_LOG_SSO - Result Lost Lock : "+isLost, logTag);
            try{
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo(logTag, "TM_LOG_SSO - Callback - LostLock : "+isLost);
            } catch (Exception e) {
                Logger2.logError("TM_LOG_SSO - Callback - Start Exception", logTag);
            }
        }

        @Override
        public void onTokenExpired(String reservedParam) {
            Logger2.logError("TM_LOG_SSO - Result Additional Info : ", logTag);
        }

        @Override
        public void onSessionClosed() {
            Logger2.logError("TM_LOG_SSO - Result Noti LogoutAll : ", logTag);
        }
    };

    /**
     * Resets the mobile install status of the given device id, unless it is "0".
     */
    private void clearMobileInstallStatus(String deviceIds) {
        // Any exception from the module lookup or the update is caught and logged, so
        // forgot-password continues to deregistration.
        try {
            ContactService contactService = ModuleManager.getInstance().getBuddyModule();
            // Example: device id 0 arrives as "0" and no update is made; any other id resets the
            // install status to 0.
            if (deviceIds != null && !deviceIds.equals("0")) {
                contactService.modifyMobileInstallStatus(null, -1, 0, deviceIds);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        }
    }

    /**
     * Toggles visibility of the password for the given input field.
     * - Field 1: show icon for input password (inputShowPasswordIcon).
     * - Field 2: show icon for confirm password (confirmShowPasswordIcon).
     * Also restores cursor position after toggling visibility.
     */
    protected void togglePasswordVisibility(int flag, boolean showPassword) {
        // Flag 1 targets the input field and flag 2 the confirm field; any other flag does
        // nothing.
        try {
            if (flag == 1) {
                // The caret position is saved before setInputType, because changing the input type
                // can move the caret.
                int selectionStart = inputPasswordField.getEditText().getSelectionStart();
                if (!showPassword) {
                    inputPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    inputShowPasswordIcon.setBackgroundResource(R.drawable.ic_password_show);
                } else {
                    inputPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    inputShowPasswordIcon.setBackgroundResource(R.drawable.hide_password);
                }
                // The saved caret is restored so toggling doesn't jump the cursor.
                inputPasswordField.setSelection(selectionStart);
            } else if (flag == 2) {
                int selectionStart = confirmPasswordField.getEditText().getSelectionStart();
                if (!showPassword) {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmShowPasswordIcon.setBackgroundResource(R.drawable.ic_password_show);
                } else {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmShowPasswordIcon.setBackgroundResource(R.drawable.hide_password);
                }
                confirmPasswordField.setSelection(selectionStart);
            }
        } catch (Exception e) {
            Logger2.logError("LLCA View Exception", logTag);
        }
    }

    /**
     * Listens to keyboard visibility changes to dynamically update
     * UI focus states for input and confirm password fields.
     */
    private void observeKeyboardVisibility() {
        // The keyboard state drives field focus: hiding the keyboard unfocuses the active step's
        // field, and showing it focuses that field.
        new KeyboardHeightProvider(requireActivity()).setListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                setFieldFocus(false);
            }

            @Override
            public void onKeyboardShown() {
                setFieldFocus(true);
            }

            @Override
            public void onHeightChanged(int height) {
            }
        });
    }

    /**
     * Shows the loading indicator with a predefined waiting message.
     */
    private void showLoadingView() {
        // Shown only in the non-sign-on forgot path and hidden when the clear task finishes.
        loadingView.showMessage(CommonUtils.getStringSafe(getActivity(), R.string.setting_webview_please_wait));
    }

    /**
     * Hides the loading indicator view.
     */
    private void hideLoadingView() {
        loadingView.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle: the module is looked up here, before onCreateView wires listeners that use
        // it.
        super.onCreate(savedInstanceState);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onCreate", logTag);
        }

        // A failed lookup finishes the activity rather than leaving the screen usable without the
        // module.
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception exception) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(exception.toString(), logTag);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both steps share this layout, and the step shown is switched by visibility.
        View rootView = inflater.inflate(R.layout.layout_lifecycle_letterlock_set_v2, container, false);
        loadingView = rootView.findViewById(R.id.loading_view);
        confirmPasswordLayout = rootView.findViewById(R.id.linear_layout_confirm_password);
        passwordLayout = rootView.findViewById(R.id.linear_layout_password);
        conditionLayout = rootView.findViewById(R.id.rl_condition_check);
        // The confirm step starts hidden, which makes the Done listener treat the first click as
        // the step change.
        confirmPasswordLayout.setVisibility(View.GONE);
        // Inner edit texts inside each clearable field, used for text colours and for focusing the
        // confirm step.
        inputPasswordEdit = rootView.findViewById(R.id.input_pw_field).findViewById(R.id.edit).findViewById(R.id.clearable_text1);
        confirmPasswordEdit = rootView.findViewById(R.id.confirm_pw_field).findViewById(R.id.edit).findViewById(R.id.clearable_text1);
        // Each field is a nested include that shares the ids edit, edit_underline and
        // imageview_show_password, so every lookup is scoped to its parent first.
        inputPasswordField = (CustomClearableEditText) rootView.findViewById(R.id.input_pw_field).findViewById(R.id.edit);
        confirmPasswordField = (CustomClearableEditText) rootView.findViewById(R.id.confirm_pw_field).findViewById(R.id.edit);
        inputUnderline = rootView.findViewById(R.id.input_pw_field).findViewById(R.id.edit_underline);
        confirmUnderline = rootView.findViewById(R.id.confirm_pw_field).findViewById(R.id.edit_underline);
        forgotPasswordText = rootView.findViewById(R.id.forgot_pw_text);
        titleText = rootView.findViewById(R.id.textView_title);
        errorText = rootView.findViewById(R.id.text_error);
        doneButton = rootView.findViewById(R.id.button_done);
        inputShowPasswordIcon = rootView.findViewById(R.id.input_pw_field).findViewById(R.id.imageview_show_password);
        // The eye icons stay hidden until the watchers see text.
        inputShowPasswordIcon.setVisibility(View.GONE);
        confirmShowPasswordIcon = rootView.findViewById(R.id.confirm_pw_field).findViewById(R.id.imageview_show_password);
        confirmShowPasswordIcon.setVisibility(View.GONE);
        serviceDeskLink = rootView.findViewById(R.id.service_desk_link);
        doneButton.setText(getContext().getString(R.string.ok));
        titleText.setText(getActivity().getString(R.string.lifecycle_set_new_password));
        observeKeyboardVisibility();
        // Read before the checkboxes are bound so the fifth box can be hidden below.
        isExternalUser = AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser();
        condition1CheckBox = rootView.findViewById(R.id.cb_condition_check_1);
        condition2CheckBox = rootView.findViewById(R.id.cb_condition_check_2);
        condition3CheckBox = rootView.findViewById(R.id.cb_condition_check_3);
        condition4CheckBox = rootView.findViewById(R.id.cb_condition_check_4);
        condition5CheckBox = rootView.findViewById(R.id.cb_condition_check_5);
        if (isExternalUser) {
            condition5CheckBox.setVisibility(View.GONE);
        }
        inputPasswordField.setVisibility(View.VISIBLE);
        inputPasswordField.requestFocus();
        // Both fields start masked with suggestions off; the eye icons switch them to the
        // visible-password variation.
        inputPasswordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        serviceDeskLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the service desk needs a good Wi-Fi signal; otherwise a deduplicated
                // toast is shown.
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                } else {
                    try {
                        Intent intent = new Intent(getActivity(), ServiceDeskActivity.class);
                        // FROM_LOCK_SCREEN is passed as false to the service desk screen.
                        intent.putExtra("FROM_LOCK_SCREEN",false);
                        startActivity(intent);
                    } catch (Exception exception) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(exception, logTag);
                        }
                    }
                }
            }
        });

        // Forgot password first asks for confirmation in a bottom sheet; only its check button
        // runs onForgotPassword.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                alertDialogFragment.setTitle(CommonUtils.getStringSafe(getActivity(), R.string.find_password));
                alertDialogFragment.setFooterText(CommonUtils.getStringSafe(getActivity(), R.string.find_password_string));
                alertDialogFragment.setCheckButtonRes(R.string.lifecycle_lock_goto_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onForgotPassword();
                    }
                });
                // Cancel only dismisses the sheet.
                alertDialogFragment.setPositiveButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
                alertDialogFragment.show(getParentFragmentManager(), "LockSetFragmentV2");
            }
        });
        inputPasswordField.addTextWatcher(inputPasswordWatcher);
        confirmPasswordField.addTextWatcher(confirmPasswordWatcher);
        // Both fields are capped at 12 characters, the same limit applyNewPassword checks.
        inputPasswordField.setMaxLength(12);
        confirmPasswordField.setMaxLength(12);
        inputPasswordField.setHint(getString(R.string.auth_change_password_hint));
        confirmPasswordField.setHint(getString(R.string.auth_change_password_hint));
        inputPasswordEdit.setTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        confirmPasswordEdit.setTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        inputPasswordEdit.setHintTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        confirmPasswordEdit.setHintTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        // Keyboard action on the first step: it advances only when validation passes, with the
        // same steps as the Done button's first-step branch, so the two must be changed together.
        inputPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Validation is re-run here rather than trusting the button state, so an action on
                // invalid text leaves the user on the first step.
                if (validatePasswordConditions()) { // valid input passw as per conditions
                    passwordLayout.setVisibility(View.INVISIBLE);
                    conditionLayout.setVisibility(View.GONE);
                    confirmPasswordLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getActivity().getString(R.string.lifecycle_confirm_password));
                    confirmPasswordField.requestFocus();
                    confirmPasswordEdit.requestFocus();
                    doneButton.setEnabled(false);
                    doneButton.setText(getContext().getString(R.string.ok));
                    doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.shape_life_cycle_button));
                }
                // Returns false in every case, so the keyboard's default action handling still
                // runs.
                return false;
            }
        });
        // Keyboard action on the confirm step: it enables Done once both values have 4 or more
        // characters and consumes the action.
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (hasMinimumLength()) {
                    doneButton.setEnabled(true);
                    doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.bg_lifecycle_set_button));
                    return true;
                }
                // For shorter input the Done action only drops focus, which hides the keyboard via
                // setFieldFocus; other actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmPasswordField.clearFocus();
                    return true;
                }
                return false;
            }
        });
        // The confirm eye icon's state is tracked in showInputPassword.
        confirmShowPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap reveals the text; the next tap masks it only while an activity is
                // attached.
                if (showInputPassword) {
                    togglePasswordVisibility(2, true);
                    showInputPassword = false;
                } else {
                    if (getActivity() != null) {
                        togglePasswordVisibility(2, false);
                        showInputPassword = true;
                    }
                }
            }
        });
        // The input eye icon's state is tracked in showConfirmPassword.
        inputShowPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showConfirmPassword) {
                    togglePasswordVisibility(1, true);
                    showConfirmPassword = false;
                } else {
                    if (getActivity() != null) {
                        togglePasswordVisibility(1, false);
                        showConfirmPassword = true;
                    }
                }
            }
        });
        // One button serves both steps, and the step is read from passwordLayout's visibility.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First step: move to confirmation and disable Done until the confirm watcher or
                // editor action enables it.
                if (passwordLayout.getVisibility() == View.VISIBLE) {
                    passwordLayout.setVisibility(View.INVISIBLE);
                    conditionLayout.setVisibility(View.GONE);
                    confirmPasswordLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getActivity().getString(R.string.lifecycle_confirm_password));
                    confirmPasswordField.requestFocus();
                    confirmPasswordEdit.requestFocus();
                    doneButton.setEnabled(false);
                    doneButton.setText(getContext().getString(R.string.ok));
                    doneButton.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.shape_life_cycle_button));
                } else {
                    // Confirm step: compare the values and save on a match.
                    applyNewPassword();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // ssoService is set only after a sign-on connection, so in local mode nothing is
            // unregistered; any exception from the remote call is logged.
            if(ssoService != null){
                if (ssoService.unregisterCallback(ssoCallback)) {
                    Logger2.logError("TM_LOG_SSO - Unregister Service - Success", logTag);
                } else {
                    Logger2.logError("TM_LOG_SSO - Unregister Service - Fail", logTag);
                }
            }
        } catch (Exception e) {
            Logger2.logError("TM_LOG_SSO - Unregister Service - Exception", logTag);
        }
    }
}
