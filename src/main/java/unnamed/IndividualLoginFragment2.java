/*
 * Drives an ID-and-password sign-in screen inside a host activity. onCreateView wires two
 * clearable inputs whose watchers strip characters that are not allowed and keep the sign-in
 * button enabled only while isInputValid holds. attemptLogin derives a user name from the ID and
 * hands it, with the encrypted password, to the presenter. The presenter is created in onCreate
 * and answers through the overridden view methods, most of which hop to the UI thread and then
 * show errors, open the OTP or agreement screens, or finish the host with a result code. The
 * fixId, disableMobileSso and individualLogin flags are read from the host intent in onCreate,
 * before any view exists. They decide how the ID field is prefilled, which success branch runs and
 * how a locale change is handled.
 */
package unnamed;

import android.content.Intent;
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
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.lifecycle.otp.view.OtpAuthLoginActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class IndividualLoginFragment2 extends LoginErrorActivity implements ContactListView, View.OnClickListener {
    /**
     * Log tag for most Logger calls here; onLocaleChanged logs under "Locale" instead.
     */
    public static final String TAG = IndividualLoginFragment2.class.getSimpleName();
    /**
     * Shown by showSignInProgress and hidden by hideLoading, both on the UI thread.
     */
    public CustomLoadingView loadingView;
    /**
     * Read from the "individual_login" extra. When true, onRefreshComplete finishes the host with
     * -1 instead of going through onContactsReady, and onLoginProcessSuccess records the
     * individual-login preference unless its fixId branch matches first.
     */
    public boolean individualLogin = false;
    /**
     * True when either the "fix_id" or the "disable_back" extra is true. It locks the ID field to
     * buildEmailWithServerSuffix, refills that value whenever the field is emptied, and hides the
     * clear icon and external login.
     */
    public boolean fixId = false;
    /**
     * Chooses the boolean passed to getFinishAppIntent on a locale change. Together with fixId, it
     * selects the first branch of onLoginProcessSuccess.
     */
    public boolean disableMobileSso = false;
    public TextView signInButton;
    public TextView invalidIdError;
    public TextView incorrectIdOrPwdError;
    public CustomClearableEditText idInput;
    public CustomClearableEditText passwordInput;
    public LinearLayout passwordLayout;
    public ImageView passwordToggleIcon;
    /**
     * Starts false, so the setPasswordMasked(!passwordMasked) call in onCreateView masks the
     * field; each tap on the eye layout flips it.
     */
    public boolean passwordMasked = false;
    /**
     * Assigned in onCreate; every callback that forwards to it needs onCreate to have run first.
     */
    public PresenterView presenter;

    /**
     * Handles every editor action on the password field, including Done. It logs in only when
     * isInputValid passes; otherwise it returns false and leaves the action to the default
     * handling.
     */
    public final TextView.OnEditorActionListener passwordEditorActionListener = (textView, i, keyEvent) -> IndividualLoginFragment2.this.onPasswordEditorAction(textView, i, keyEvent);
    public final TextView.OnEditorActionListener idEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // 5 is EditorInfo.IME_ACTION_NEXT. Next on the ID moves focus to the password, and
            // returning true consumes the action.
            if (i == 5) {
                IndividualLoginFragment2.this.passwordInput.getEditText().requestFocus();
                return true;
            }
            return false;
        }
    };
    /**
     * Gaining focus hides the incorrect-credentials error and re-enables passwordLayout, which
     * handleInvalidGrantCode disabled, so a retry starts clean. Losing focus puts the hint back.
     */
    public final View.OnFocusChangeListener focusListenerPW = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean z) {
            if (z) {
                IndividualLoginFragment2.this.incorrectIdOrPwdError.setVisibility(View.GONE);
                IndividualLoginFragment2.this.passwordLayout.setEnabled(true);
                IndividualLoginFragment2.this.passwordInput.setHint("");
                return;
            }
            IndividualLoginFragment2.this.passwordInput.setHint(IndividualLoginFragment2.this.getResources().getString(R.string.lifecycle_sign_in_pw_hint));
        }
    };
    public final View.OnKeyListener keyListenerID = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (Logger.isLoggable()) {
                Logger.debug("onKeyDown, keycode : " + i, IndividualLoginFragment2.TAG);
            }
            try {
                // Handles only ACTION_DOWN of KEYCODE_TAB, and only with a non-empty ID. An
                // empty ID lets the key through. Any exception is logged and the key is not
                // consumed.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || KeyEvent.KEYCODE_TAB != i || IndividualLoginFragment2.this.idInput.getText().length() <= 0) {
                    return false;
                }
                // Moving focus and returning true consumes the Tab, so the default Tab handling
                // does not also run.
                IndividualLoginFragment2.this.passwordInput.getEditText().requestFocus();
                return true;
            } catch (Exception e) {
                Logger.info("Key Exception", IndividualLoginFragment2.TAG);
            }
            return false;
        }
    };
    public final View.OnFocusChangeListener focusListenerID = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean z) {
            if (z) {
                // The cursor colour is reapplied on every focus gain.
                IndividualLoginFragment2.this.idInput.setCursorColor(ColorUtil.getColor(IndividualLoginFragment2.this.idInput.getContext(), R.color.skin_login_id_pw_text_color));
                // The clear icon appears only for a non-empty, editable ID; a fixed ID never shows
                // it.
                if (IndividualLoginFragment2.this.idInput.getText() != null && IndividualLoginFragment2.this.idInput.getText().length() > 0 && !IndividualLoginFragment2.this.fixId) {
                    IndividualLoginFragment2.this.idInput.setImageGone(false);
                }
                IndividualLoginFragment2.this.idInput.setHint("");
                return;
            }
            // Losing focus always hides the clear icon and restores the hint through
            // setHintWithoutIamge.
            IndividualLoginFragment2.this.idInput.setHintWithoutIamge(IndividualLoginFragment2.this.getResources().getString(R.string.lifecycle_sign_in_id_hint));
            IndividualLoginFragment2.this.idInput.setImageGone(true);
        }
    };
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A null or empty password hides the eye icon. The inner check reads the field's own
            // text, so INVISIBLE, which keeps the layout space, is used only when the field is
            // empty while editable is not.
            if (editable == null || editable.length() <= 0) {
                IndividualLoginFragment2.this.passwordToggleIcon.setVisibility(View.GONE);
            } else {
                if (IndividualLoginFragment2.this.passwordInput.getEditText().length() > 0) {
                    IndividualLoginFragment2.this.passwordToggleIcon.setVisibility(View.VISIBLE);
                } else {
                    IndividualLoginFragment2.this.passwordToggleIcon.setVisibility(View.INVISIBLE);
                }
                // Spaces are not allowed in the password: strip them and notify the user.
                if (editable.toString().contains(" ")) {
                    IndividualLoginFragment2.this.passwordInput.setText(editable.toString().replace(" ", ""));
                    // Places the caret at the end: "ab c" becomes "abc" with selection 3. A lone "
                    // " becomes "", and the guard then skips setSelection on the empty text.
                    if (IndividualLoginFragment2.this.passwordInput.getText().toString().length() > 0) {
                        IndividualLoginFragment2.this.passwordInput.setSelection(IndividualLoginFragment2.this.passwordInput.getText().toString().length());
                    }
                    LoginDialogUtils.showLoginFailDialog(IndividualLoginFragment2.this.getHostActivity(), IndividualLoginFragment2.this.getChildFragmentManager());
                }
            }
            // Runs for every change, including clearing, so the button turns off as soon as either
            // field empties.
            IndividualLoginFragment2.this.updateSignInButtonState();

        }
    };
    public final TextWatcher idWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied ID hides the clear icon, and a fixed ID is written straight back, so a
            // fixed field cannot stay empty.
            if (editable == null || editable.toString().length() <= 0) {
                if (IndividualLoginFragment2.this.idInput != null) {
                    IndividualLoginFragment2.this.idInput.setImageGone(true);
                    if (IndividualLoginFragment2.this.fixId) {
                        IndividualLoginFragment2.this.idInput.setText(IndividualLoginFragment2.this.buildEmailWithServerSuffix());
                    }
                }
            } else if (editable.toString().contains("@")) {
                IndividualLoginFragment2.this.idInput.setText(editable.toString().replace("@", ""));
                if (IndividualLoginFragment2.this.idInput.getText().toString().length() > 0) {
                    IndividualLoginFragment2.this.idInput.setSelection(IndividualLoginFragment2.this.idInput.getText().toString().length());
                }
                LoginDialogUtils.showAuthInvalidDialog(IndividualLoginFragment2.this.getHostActivity(), IndividualLoginFragment2.this.getChildFragmentManager());
            } else if (editable.toString().contains(" ")) {
                IndividualLoginFragment2.this.idInput.setText(editable.toString().replace(" ", ""));
                if (IndividualLoginFragment2.this.idInput.getText().toString().length() > 0) {
                    IndividualLoginFragment2.this.idInput.setSelection(IndividualLoginFragment2.this.idInput.getText().toString().length());
                }
                LoginDialogUtils.showLoginFailDialog(IndividualLoginFragment2.this.getHostActivity(), IndividualLoginFragment2.this.getChildFragmentManager());
            } else if (IndividualLoginFragment2.this.idInput != null && !IndividualLoginFragment2.this.fixId) {
                IndividualLoginFragment2.this.idInput.setImageGone(false);
            }
            IndividualLoginFragment2.this.updateSignInButtonState();
        }
    };

    @Override
    public boolean isSingleSquareAccount() {
        return false;
    }

    @Override
    public void logoutUser() {
        // Handled only by disabling input through the presenter.
        this.presenter.setInputEnabled(false);
    }

    @Override
    public void proceedToMain() {
        this.presenter.setLoading(true);
    }

    @Override
    public void returnToPrevious() {
    }

    @Override
    public void skipUpgrade() {
        // Sends the same pair that startIndividualLogin sends to showAlert: the stripped ID and
        // the encrypted password.
        this.presenter.showDialog(getEncryptedId(), getEncryptedPassword());
    }

    /**
     * Takes no arguments bundle; the flags come from the host activity's intent in onCreate.
     */
    public static IndividualLoginFragment2 newInstance() {
        return new IndividualLoginFragment2();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built with this view as its callback target, before the extras are read.
        this.presenter = new OtpAuthMethodPresenter(this);
        // Without a host activity, all three flags keep their false defaults.
        if (getHostActivity() != null) {
            this.fixId = getHostActivity().getIntent().getBooleanExtra("fix_id", false) || getHostActivity().getIntent().getBooleanExtra("disable_back", false);
            this.disableMobileSso = getHostActivity().getIntent().getBooleanExtra("disable_mobile_sso", false);
            this.individualLogin = getHostActivity().getIntent().getBooleanExtra("individual_login", false);
        }
        Logger.debug("mFixID : " + this.fixId + ", mDisableMobileSSO : " + this.disableMobileSso + ", mIndividualLogin : " + this.individualLogin, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, so the container attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.layout_lifecycle_individual_login, viewGroup, false);
        this.loadingView = (CustomLoadingView) inflate.findViewById(R.id.loading_view);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_error_invalid_id);
        this.invalidIdError = textView;
        // Both error labels start hidden; handleInvalidGrantCode reveals the incorrect-credentials
        // one.
        textView.setVisibility(View.GONE);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_error_incorrect_id_or_pwd);
        this.incorrectIdOrPwdError = textView2;
        textView2.setVisibility(View.GONE);
        TextView textView3 = (TextView) inflate.findViewById(R.id.sign_in_button);
        this.signInButton = textView3;
        textView3.setOnClickListener(this);
        // Starts disabled; only updateSignInButtonState, driven by the two watchers, turns it on.
        this.signInButton.setEnabled(false);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.id_field_layout);
        this.idInput = (CustomClearableEditText) linearLayout.findViewById(R.id.edit);
        ((LinearLayout) linearLayout.findViewById(R.id.ll_input_phone_num_view)).setVisibility(View.GONE);
        this.idInput.setChangeClearButton(getResources().getDrawable(R.drawable.rnb_input_delete));
        this.idInput.setMaxLength(70);
        // Email-style keyboard for the ID. The fixId branch below replaces this with TYPE_NULL.
        this.idInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.idInput.getEditText().setTextColor(ColorUtil.getColor(this.idInput.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        this.idInput.getEditText().setHintTextColor(ColorUtil.getColor(this.idInput.getContext(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        this.idInput.setHintWithoutIamge(getResources().getString(R.string.lifecycle_sign_in_id_hint));
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.pw_field_layout);
        this.passwordLayout = (LinearLayout) linearLayout2.findViewById(R.id.login_pw_layout);
        CustomClearableEditText customClearableEditText = (CustomClearableEditText) linearLayout2.findViewById(R.id.edit);
        this.passwordInput = customClearableEditText;
        customClearableEditText.setLongClickable(false);
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.passwordInput.setChangeClearButton(getResources().getDrawable(R.drawable.rnb_input_delete));
        this.passwordInput.getEditText().setTextColor(ColorUtil.getColor(this.passwordInput.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        this.passwordInput.getEditText().setHintTextColor(ColorUtil.getColor(this.passwordInput.getContext(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        this.passwordInput.setHint(getResources().getString(R.string.lifecycle_sign_in_pw_hint));
        LinearLayout linearLayout3 = (LinearLayout) this.passwordLayout.findViewById(R.id.password_view_layout);
        this.passwordToggleIcon = (ImageView) this.passwordLayout.findViewById(R.id.password_view);
        linearLayout3.setOnClickListener(this);
        // passwordMasked is still false here, so this passes true: the field is masked and the
        // show_password icon is set.
        setPasswordMasked(!this.passwordMasked);
        if (getHostActivity() != null) {
            // The length filter is installed only when a host activity exists, because its
            // constructor takes that activity.
            this.passwordInput.setFilters(new InputFilter[]{new InputLengthFilter(getHostActivity(), R.string.lifecycle_sign_in_information, 12)});
        }
        this.passwordInput.setOnEditorActionListener(this.passwordEditorActionListener);
        this.idInput.setOnEditorActionListener(this.idEditorActionListener);
        ((TextView) inflate.findViewById(R.id.service_desk_link)).setText(UiUtils.formatLinkText(getResources().getString(R.string.setting_service_desk)));
        inflate.findViewById(R.id.service_desk_link).setOnClickListener(this);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.GoToExternalLogin);
        // Visibility is set here and set again in the fixId branch below, and the later call is
        // the one that counts.
        linearLayout4.setVisibility(AppVariant.externalLoginEnabled ? View.VISIBLE : View.GONE);
        ((TextView) inflate.findViewById(R.id.btn_external_login)).setOnClickListener(this);
        // A fixed ID is prefilled, made non-editable (the null input type brings up no keyboard),
        // disabled and stripped of its clear icon. External login is hidden in this case.
        if (this.fixId) {
            this.idInput.setText(buildEmailWithServerSuffix());
            this.idInput.setInputType(InputType.TYPE_NULL);
            this.idInput.setImageGone(true);
            this.idInput.setEnabled(false);
            linearLayout4.setVisibility(View.GONE);
        } else {
            linearLayout4.setVisibility(AppVariant.externalLoginEnabled ? View.VISIBLE : View.GONE);
        }
        // Watchers and listeners are attached after the fixId prefill, so that setText cannot
        // reach idWatcher. No dialog or button update runs during setup.
        this.passwordInput.addTextWatcher(this.passwordWatcher);
        this.passwordInput.setOnFocusChangeListener(this.focusListenerPW);
        this.idInput.addTextWatcher(this.idWatcher);
        this.idInput.setOnKeyListener(this.keyListenerID);
        this.idInput.setOnFocusChangeListener(this.focusListenerID);
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Each watcher removal has its own try, so a failure on the password field still lets the
        // ID field be cleared. The outer try makes sure super.onDestroy always runs.
        try {
            CustomClearableEditText customClearableEditText = this.passwordInput;
            if (customClearableEditText != null) {
                try {
                    customClearableEditText.removeTextWatcher(this.passwordWatcher);
                } catch (Exception e) {
                    Logger.info("Destroy Exception TW", TAG);
                }
                // Text is cleared after the watcher is removed, so clearing fires no dialogs or
                // button updates.
                this.passwordInput.setText("");
                this.passwordInput.destroyDrawingCache();
            }
            CustomClearableEditText customClearableEditText2 = this.idInput;
            if (customClearableEditText2 != null) {
                try {
                    customClearableEditText2.removeTextWatcher(this.idWatcher);
                } catch (Exception e) {
                    Logger.info("Destroy Exception EW", TAG);
                }
                this.idInput.setText("");
                this.idInput.destroyDrawingCache();
            }
            // Posts to the UI thread, so the loading view may be hidden after onDestroy returns.
            hideProgress();
        } catch (Exception e) {
            Logger.info("Destroy Exception", TAG);
        }
        super.onDestroy();
    }

    /**
     * Shares isInputValid with the button state, so the keyboard action and the button accept
     * exactly the same inputs.
     */
    private boolean onPasswordEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (!isInputValid()) {
            return false;
        }
        attemptLogin();
        return true;
    }

    @Override
    public void clearDeviceRegistration() {
        // Input is re-enabled through the presenter, the counterpart of logoutUser.
        this.presenter.setInputEnabled(true);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        Logger.info("TM_LOG ACTIVITY onResult - request : " + i + ", resultCode : " + i2, TAG);
        // Request 2 is the agreement list from openAgreementList. It is handled here without
        // calling super.
        if (i != 2) {
            switch (i) {
                case 100:
                    // Request 100 comes from startOtpLogin. Only RESULT_OK (-1) with a live host
                    // continues to onLoginProcessSuccess; any other result is ignored.
                    if (i2 == -1 && getHostActivity() != null) {
                        onLoginProcessSuccess();
                    }
                    break;
                case 101:
                    // -1 hides the progress, result 1 is passed on to the host's caller, and any
                    // other result only logs.
                    if (i2 == -1) {
                        this.presenter.hideProgress();
                    } else if (i2 == 1) {
                        finishHostWithResult(i2);
                    }
                    Logger.debug("REQUEST_MAX_DEVICES : ", TAG);
                    break;
                case 102:
                    // -1 dismisses the keyboard; any other result finishes the host.
                    if (i2 == -1) {
                        this.presenter.dismissKeyboard();
                    } else {
                        getHostActivity().finish();
                    }
                    Logger.debug("REQUEST_MAX_TEAMS_DEVICES : ", TAG);
                    break;
            }
            // Every request code except 2 is also passed to the superclass.
            super.onActivityResult(i, i2, intent);
        } else {
            Logger.debug("STEP_DISCLAIMER : " + i2, TAG);
            // -1 moves on through presenter.showEmptyState; any other result finishes the host
            // when it exists.
            if (i2 == -1) {
                this.presenter.showEmptyState();
            } else if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_external_login:
                ((IndividualLogInUiActivity) getHostActivity()).showIndividualFragment();
                return;
            case R.id.password_view_layout:
                // XOR with true flips the flag: masked becomes shown and shown becomes masked.
                setPasswordMasked(true ^ this.passwordMasked);
                return;
            case R.id.service_desk_link:
                openServiceDesk();
                return;
            case R.id.sign_in_button:
                attemptLogin();
                return;
            default:
                return;
        }
    }

    /**
     * Passing true masks the input (type 129, text plus password variation) and sets
     * passwordMasked true. Passing false shows it (type 145, visible-password variation).
     * onCreateView starts with true, and the click handler flips the flag.
     */
    public void setPasswordMasked(boolean z) {
        try {
            Logger.info("LLCA View : " + z, TAG);
            // The caret position is read before the input type changes and reapplied after it, so
            // toggling visibility leaves the caret in place. Any exception only logs, and the flag
            // may then already be updated.
            int selectionStart = this.passwordInput.getEditText().getSelectionStart();
            if (z) {
                this.passwordMasked = true;
                this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.passwordInput.setSelection(selectionStart);
                this.passwordToggleIcon.setBackgroundResource(R.drawable.show_password);
                return;
            }
            this.passwordMasked = false;
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.passwordInput.setSelection(selectionStart);
            this.passwordToggleIcon.setBackgroundResource(R.drawable.hide_password);
        } catch (Exception e) {
            Logger.info("LLCA View Exception", TAG);
        }
    }

    /**
     * Does nothing until onCreateView has bound the button.
     */
    public final void updateSignInButtonState() {
        if (this.signInButton == null) {
            return;
        }
        this.signInButton.setEnabled(isInputValid());
    }

    /**
     * True only when both fields exist, both are non-empty, and isBlankText rejects neither. For
     * example, ID "user" with an empty password gives false.
     */
    public final boolean isInputValid() {
        CustomClearableEditText customClearableEditText;
        CustomClearableEditText customClearableEditText2 = this.idInput;
        return (customClearableEditText2 == null || (customClearableEditText = this.passwordInput) == null || customClearableEditText2.getText().toString().length() <= 0 || this.passwordInput.getText().toString().length() <= 0 || isBlankText(this.idInput.getText().toString()) || isBlankText(this.passwordInput.getText().toString())) ? false : true;
    }

    public final void attemptLogin() {
        // When the ID fails checkEmailFormat, this method does nothing further: no progress and no
        // login.
        if (this.idInput != null && checkEmailFormat(this.idInput.getText().toString(), false)) {
            this.idInput.clearFocus();
            this.passwordInput.clearFocus();
            ((InputMethodManager) getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
            // Progress is shown before the server address and login filter run. A filter rejection
            // hides it again and stops before any user name is stored.
            showProgress();
            // applyServerAddress receives the full typed ID, while everything after it uses the
            // stripped form.
            applyServerAddress(this.idInput.getText().toString());
            String stripServerSuffix = stripServerSuffix(this.idInput.getText().toString());
            if (!checkLoginFilter(stripServerSuffix)) {
                hideProgress();
                return;
            }
            // The stripped name is stored in the device util, the feature policy and the security
            // preferences before the request starts.
            DeviceUtil.setUserName(stripServerSuffix);
            FeaturePolicy.getInstance().setUserName(stripServerSuffix);
            SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, stripServerSuffix);
            SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, stripServerSuffix);
            startIndividualLogin();
        }
    }

    @Override
    public void onLocaleChanged() {
        // The typed password is wiped before the screen is torn down.
        CustomClearableEditText customClearableEditText = this.passwordInput;
        if (customClearableEditText != null) {
            customClearableEditText.setText("");
            this.passwordInput.destroyDrawingCache();
        }
        if (getHostActivity() != null) {
            // As task root, only the host is finished. Otherwise the finish-app intent is started
            // with the negation of disableMobileSso: true passes false, false passes true.
            if (getHostActivity().isTaskRoot()) {
                Logger.info("Locale Changed Receive - Finish Root", "Locale");
                getHostActivity().finish();
                return;
            }
            Logger.info("Locale Changed Receive - Finish Application : " + this.disableMobileSso, "Locale");
            if (this.disableMobileSso) {
                startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), false));
            } else {
                startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), true));
            }
        }
    }

    public final void startIndividualLogin() {
        Logger.debug("TM_LOG START Individual Login", TAG);
        // This is the step that actually starts the login request from attemptLogin.
        this.presenter.showAlert(getEncryptedId(), getEncryptedPassword());
    }

    /**
     * The disclaimer was updated (or never agreed to): registration moves on to its disclaimer
     * step, whose screen registers the device once the user agrees.
     */
    @Override
    public void showDisclaimer() {
        RunOnUiThread.runOnUiThread(() -> finishHostWithResult(-1));
    }

    @Override
    public void finishHostWithResult(int i) {
        // Read before the host check, so it is logged even when no host remains.
        boolean isTeamsExternalUser = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        Logger.info("TM_LOG setFinish - result : " + i + ", isTeamsExternalUser : " + isTeamsExternalUser, TAG);
        if (getHostActivity() != null) {
            // The host's caller receives the result code together with the "isTeamsExternalUser"
            // extra.
            getHostActivity().setResult(i, new Intent().putExtra("isTeamsExternalUser", isTeamsExternalUser));
            getHostActivity().finish();
        }
    }

    @Override
    public void onContactsReceived(final ArrayList<OtpMethod> arrayList) {
        // Presenter callbacks may arrive off the UI thread, so the OTP screen is opened from a
        // posted runnable.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.startOtpLogin(arrayList);
            }
        });
    }

    @Override
    public boolean isViewAvailable() {
        // Reports the view as usable only while it is attached, not being removed, and has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onContactsReady() {
        Logger.debug("TM_LOG - finishAllProcess", TAG);
        // Backup settings are restored before the host finishes with result 4.
        ProfileRestoreHelper.restoreBackupSettings();
        finishHostWithResult(4);
    }

    @Override
    public void onLoginError(String str) {
        if (str == null) {
            // A null error becomes the generic unstable-connection message. It is copied into a
            // final local so the runnable can capture it.
            str = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
        final String message = str;
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.handleErrorCode(message);
            }
        });
    }

    private void handleErrorCode(String str) {
        // Substrings are tested in order and the first match wins. Every branch except the first
        // two marks the profile for a refetch; for example, a message containing "CFC-900006" sets
        // that mark and shows the network-error toast.
        if (str.contains("BLUE-444401")) {
            finishHostWithResult(-1);
        } else if (str.contains("BLUE-999999")) {
            showDuplicateIdDialog("ARF REQ GET MY");
        } else if (str.contains("CFC-000011")) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showToastResource(R.string.service_error_information_message);
        } else if (str.contains("CFC-900006")) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showToastResource(R.string.lifecycle_network_error);
        } else {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            showErrorMessage(str);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Both paths restore backup settings. Individual login finishes with -1, and the other
        // path goes through onContactsReady, which finishes with 4.
        if (this.individualLogin) {
            Logger.debug("TM_LOG - #20 finishIndividualLoginProcess - true", TAG);
            ProfileRestoreHelper.restoreBackupSettings();
            finishHostWithResult(-1);
            return;
        }
        Logger.debug("TM_LOG - #20 finishIndividualLoginProcess", TAG);
        onContactsReady();
    }

    @Override
    public void handleControlGroupError(String str) {
        // Unlike onLoginError, this runs on the calling thread and shows the message without
        // posting it.
        if (str == null) {
            str = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
        if (str.contains("BLUE-999999")) {
            showDuplicateIdDialog("ARF REQ CON GRO");
            return;
        }
        showErrorMessage(str);
    }

    @Override
    public void startLoginFlow() {
        // Here only clears the presenter's loading state; no login step starts in this method.
        this.presenter.setLoading(false);
    }

    @Override
    public void showProgress() {
        // Posted so presenter threads can call it.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.showSignInProgress();
            }
        });
    }

    private void showSignInProgress() {
        // The signing-in text is shown through the loading view.
        this.loadingView.showMessage(getString(R.string.auth_sing_in_progress_message));
    }

    private void finishWithSuccess() {
        finishHostWithResult(-1);
    }

    @Override
    public void onLoginFinished() {
        // Posted to the UI thread, then finishes the host with -1.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.finishWithSuccess();
            }
        });
    }

    @Override
    public String handleNetworkError(String str) {
        // A message containing "CFC-900006" clears input and is returned unchanged. A null or
        // empty message is replaced by the generic connection text, which is returned.
        if (str != null && str.contains("CFC-900006")) {
            this.presenter.clearInput();
        } else if (str == null || TextUtils.isEmpty(str)) {
            str = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
        return str;
    }

    @Override
    public String handleDeregisterError(String str) {
        // Null, or any message without "CFC-900006", shows the deregister-device error; a match
        // refreshes the list instead. In both cases the argument is returned unchanged, null
        // included.
        if (str == null || !str.contains("CFC-900006")) {
            showErrorType(ApiResult.ErrorCode.DEREGISTER_DEVICE_ERROR);
        } else {
            this.presenter.refreshList();
        }
        return str;
    }

    @Override
    public void onAuthMethodError(final String str) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Server messages are shown through the deregister error display.
                IndividualLoginFragment2.this.showServerMessage(str);
            }
        });
    }

    @Override
    public void hideProgress() {
        // Posts a call to hideLoading, which posts again, so the loading view hides after two hops
        // to the UI thread.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.hideLoading();
            }
        });
    }

    private void showServerMessage(String str) {
        showDeregisterErrorMessage(str);
    }

    public void hideLoading() {
        // The request handlers call this from their worker thread when a chain ends.
        RunOnUiThread.runOnUiThread(() -> this.loadingView.hide());
    }

    @Override
    public void handleInvalidGrantCode(String str) {
        // Runs on the calling thread. The password layout stays disabled until focusListenerPW
        // re-enables it on the next focus.
        this.incorrectIdOrPwdError.setText(buildLoginFailMessage(str));
        this.incorrectIdOrPwdError.setVisibility(View.VISIBLE);
        this.passwordLayout.setEnabled(false);
    }

    @Override
    public void onAppUpdateAvailable(final String str, final Boolean z) {
        // Posts to the UI thread; z is unboxed when startAuthRequest is called.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.startAuthRequest(str, z);
            }
        });
    }

    private void startAuthRequest(String str, boolean z) {
        // Hands the presenter's handler to the upgrade dialog together with the message and the
        // flag.
        showUpgradeDialog(str, z, this.presenter.getHandler(), 23);
    }

    @Override
    public void showAgreementList(final boolean z, final boolean z2) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividualLoginFragment2.this.openAgreementList(z, z2);
            }
        });
    }

    private void openAgreementList(boolean z, boolean z2) {
        Intent intent = new Intent(getBaseActivity(), AgreementListActivity.class);
        // These flags reuse an existing instance of the target activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both flags are passed as extras, and request code 2 routes the result to the agreement
        // branch of onActivityResult.
        intent.putExtra("isFirstUser", z);
        intent.putExtra("isUpdated", z2);
        Logger.info("TM_LOG ACTIVITY RESULT - AgreementListActivity - 2", TAG);
        startActivityForResult(intent, 2);
    }

    private void startOtpLogin(ArrayList<OtpMethod> arrayList) {
        // Progress is hidden first, so it is already gone if encryption throws and no screen
        // opens.
        hideProgress();
        AesEncryptor aesEncryptor = new AesEncryptor();
        String stripServerSuffix = stripServerSuffix(this.idInput.getText().toString());
        try {
            // The key comes from the stripped ID, the same derivation getEncryptedPassword uses.
            aesEncryptor.setKey(SessionManager.normalizeKey(stripServerSuffix));
            String str = AesEncryptor.encrypt(this.passwordInput.getText().toString());
            if (getBaseActivity() != null) {
                Intent intent = new Intent(getBaseActivity(), OtpAuthLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("otp_login_id", stripServerSuffix);
                intent.putExtra("otp_login_code", str);
                intent.putExtra("otp_login_method", arrayList);
                // Request 100 returns to onActivityResult, which calls onLoginProcessSuccess on
                // RESULT_OK.
                startActivityForResult(intent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onLoginProcessSuccess() {
        Logger.info("TM_LOG - Process OK", TAG);
        resetSsoErrorState();
        // Branch order matters: when fixId is set and mobile SSO is enabled, the first branch runs
        // even if individualLogin is also true. Every branch calls presenter.showToast with the
        // same credential pair.
        if (this.fixId && !this.disableMobileSso) {
            Logger.debug("TM_LOG - doAfterGetKMToken 1", TAG);
            this.presenter.showToast(getEncryptedId(), getEncryptedPassword());
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(508159149);
        } else if (this.individualLogin) {
            Logger.debug("TM_LOG - doAfterGetKMToken 2", TAG);
            PolicyManager.getInstance().put(PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN, true);
            this.presenter.showToast(getEncryptedId(), getEncryptedPassword());
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(508159149);
        } else {
            Logger.debug("TM_LOG - doAfterGetKMToken 3", TAG);
            // Only the third branch records the current time, and it does not cancel the
            // notification.
            MessagingModule.getInstance().put(PreferenceKey3.VACUUM_CHECK_TIME, System.currentTimeMillis());
            this.presenter.showToast(getEncryptedId(), getEncryptedPassword());
        }
        // Runs after whichever branch was taken, with the plain password text and fixId.
        storeDavToken(this.passwordInput.getText().toString(), this.fixId);
    }

    /**
     * Encrypts the typed password under a key derived from the stripped ID. It returns null if
     * anything throws, and callers pass that null straight to the presenter.
     */
    public final String getEncryptedPassword() {
        AesEncryptor aesEncryptor = new AesEncryptor();
        String stripServerSuffix = getEncryptedId();
        try {
            aesEncryptor.setKey(SessionManager.normalizeKey(stripServerSuffix));
            return AesEncryptor.encrypt(this.passwordInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies only stripServerSuffix to the typed ID; no encryption takes place here.
     */
    public final String getEncryptedId() {
        return stripServerSuffix(this.idInput.getText().toString());
    }
}
