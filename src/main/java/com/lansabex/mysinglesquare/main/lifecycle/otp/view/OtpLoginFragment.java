/*
 * Drives a one-time-code sign-in screen. It reads the account name, session token and OTP method
 * from its arguments, builds the view and starts a countdown timer as soon as the view is created.
 * Typing into the numeric input strips spaces, clears errors while the timer is running, and
 * enables the sign-in button only when text is present. Sign-in, the editor action and resend all
 * call authPresenter, and the overridden callbacks update the same view fields, so onCreateView
 * must have run before any of them. A confirmed result is set on the host activity, which
 * finishHandler finishes one second later.
 */
package com.lansabex.mysinglesquare.main.lifecycle.otp.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import unnamed.BaseAuthActivity;
import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.OtpMethod;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.ToastUtil;
import unnamed.ClickGuard;

/**
 * Fragment : OTP Login
 */

public class OtpLoginFragment extends BaseAuthActivity implements
        OtpTimerView.OnTimeOverListener, View.OnClickListener {

    public static final String TAG = OtpLoginFragment.class.getSimpleName();
    public TextView titleView;
    public TextView messageView;
    public TextView codeView;
    public CustomClearableEditText inputField;
    public View underlineView;
    public TextView errorView;
    public TextView signInButton;
    public TextView resendButton;
    public ImageButton backButton;

    public OtpTimerView timerView;
    /**
     * Read only once, in onCreateView, as the arguments of setInitialTime; how OtpTimerView
     * interprets the pair is up to that class.
     */
    public int timerMinutes = 2;
    public int timerSeconds = 60;

    /**
     * Bound to the main looper so the delayed finish runs on the UI thread; onDestroy removes its
     * pending callbacks so a queued finishActivity cannot fire after teardown.
     */
    private final Handler finishHandler = new Handler(Looper.getMainLooper());



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, the three fields keep whatever the base class holds, and
        // onCreateView still dereferences loginInfo.
        if (getArguments() != null) {
            accountName = getArguments().getString("otp_login_id");
            sessionToken = getArguments().getString("otp_login_code");
            loginInfo = (OtpMethod) getArguments().getSerializable("otp_login_method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_lifecycle_otp_auth_login, container, false);
        // The label defaults to the email wording, and only an exact "SMS" type switches it, so a
        // type of "sms" keeps the email label.
        String type = getString(R.string.otp_login_method_email);

        if ("SMS".equals(loginInfo.type)) {
            type = getString(R.string.otp_login_select_sms);
        }

        titleView = rootView.findViewById(R.id.otp_login_title);
        titleView.setText(StringUtils.highlightText(getString(R.string.otp_login_title, type), R.color.color_2a82f0_559bf3, null));

        messageView = rootView.findViewById(R.id.otp_login_msg);
        messageView.setText(getString(R.string.otp_login_msg));

        codeView = rootView.findViewById(R.id.otp_login_code);
        codeView.setText(loginInfo.displayValue);

        inputField = rootView.findViewById(R.id.edit);
        inputField.setChangeClearButton(getResources().getDrawable(R.drawable.rnb_input_delete));
        // Restricts the soft keyboard to digits, although pasted text can still contain spaces,
        // which the textWatcher strips.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.getEditText().setTextColor(
                ColorUtil.getColor(inputField.getContext(), com.lansabex.docviewer.R.color.color_4a4444_eaeaea));
        inputField.getEditText().setHintTextColor(ThemeUtils.getThemeColor(inputField.getContext(),
                R.attr.SubTextColor_1));
        inputField.setOnKeyListener(keyListener);
        inputField.setOnFocusChangeListener(focusListener);
        inputField.addTextChangedListener(this.textWatcher);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Submits only while the sign-in button is enabled. A null event (a soft keyboard
                // action) passes, but a hardware key passes only on ACTION_DOWN, so its key-up
                // does not submit a second time.
                if (!signInButton.isEnabled() || (event != null && event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                } else {
                    // Uses the same branch as the sign-in click: submit while the timer runs,
                    // otherwise show the timeout error; returning true consumes the action.
                    if (timerView.isRunning()) {
                        onAuthTokenError();
                    } else {
                        showTimeOutError();
                    }
                    return true;
                }
            }
        });

        errorView = rootView.findViewById(R.id.tv_error_incorrect_id_or_pwd);
        errorView.setVisibility(View.GONE);

        underlineView = rootView.findViewById(R.id.underline);

        signInButton = rootView.findViewById(R.id.sign_in_button);
        // Starts disabled; updateSignInButton enables it once the textWatcher sees input.
        signInButton.setEnabled(false);

        resendButton = rootView.findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        loadingView = (CustomLoadingView) rootView.findViewById(R.id.loading_view);


        backButton = rootView.findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);

        timerView = rootView.findViewById(R.id.time_text);
        timerView.setInitialTime(timerMinutes, timerSeconds);
        timerView.setOnTimeOverListener(this);
        // The timer starts on every view creation, independent of any presenter callback.
        timerView.startTimer();

        return rootView;
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Errors are cleared only while the timer runs, so a timeout message survives focus
            // changes.
            if (timerView.isRunning()) {
                clearErrorMessage();
            }
            // The clear button shows only when the field has focus and holds text; losing focus
            // restores the hint and hides the button.
            if (hasFocus) {
                if (inputField.getText() != null && inputField.getText().length() > 0) {
                    inputField.setImageGone(false);
                }
            } else {
                inputField.setHintWithoutIamge(getResources().getString(R.string.otp_login_hint_msg));
                inputField.setImageGone(true);
            }
        }
    };

    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onKeyDown, keycode : " + keyCode, TAG);
            }

            try {
                // Only a Tab key on ACTION_DOWN is handled. With text present, focus moves to the
                // inner edit text and the event is consumed; with an empty field, false leaves Tab
                // to default handling. Any exception is logged and also returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_TAB == keyCode) {
                        if (inputField.getText().length() > 0) {
                            inputField.getEditText().requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logError("Key Exception", TAG);
            }
            return false;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Input "12 34" becomes "1234" through setText, which fires afterTextChanged again.
            // The second pass finds no space, so the invalid-input dialog is shown once per paste
            // or keystroke that contained spaces.
            if (s != null && s.length() > 0 && s.toString().contains(" ")) {
                String inputText = s.toString();
                inputField.setText(inputText.replace(" ", ""));
                if (inputField.getText().toString().length() > 0) {
                    // Puts the cursor after the cleaned text so that further typing appends at the
                    // end.
                    inputField.setSelection(inputField.getText().toString().length());
                }

                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                        MessageBottomSheetDialog.BodyType.TEXT,
                        MessageBottomSheetDialog.FooterType.BUTTON);

                dialog.setTitleResId(R.string.auth_invalid_title);
                dialog.setFooterResId(R.string.show_login_fail_spacing);

                dialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show(getChildFragmentManager(), TAG);
            }

            if (timerView.isRunning()) {
                clearErrorMessage();
            }
            // Runs on every change, so typing after a timeout re-enables the button; the click
            // handler still checks the timer and shows the timeout error instead of submitting.
            updateSignInButton();
        }
    };

    /**
     * Keeps the button enabled exactly when the input is non-empty, and does nothing if the views
     * are not bound yet.
     */
    public final void updateSignInButton() {
        if (signInButton == null) return;

        if (inputField.getText().length() > 0) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }
    }

    /**
     * Error Message 초기화 함수
     */
    public final void clearErrorMessage() {
        // Unlike the other error setters, this one checks for unbound views, so the focus and text
        // callbacks can call it safely; the underline returns to the neutral colour.
        if (errorView != null && underlineView != null) {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
            underlineView.setBackgroundColor(getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_66000000_66ffffff));
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (inputField != null) {
                try {
                    // The watcher is removed before setText("") so that clearing the field does
                    // not run afterTextChanged against a screen being destroyed.
                    inputField.removeTextChangedListener(this.textWatcher);
                } catch (Exception e) {
                    Logger2.logError("Destroy Exception TW", TAG);
                }
                inputField.setText("");
                inputField.destroyDrawingCache();
            }

            if (timerView != null) {
                timerView.stopTimer();
            }

            // Each teardown step sits inside the outer try, so a failure is logged and
            // super.onDestroy still runs.
            finishHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Logger2.logError("Destroy Exception", TAG);
        }
        super.onDestroy();
    }

    @Override
    public void onOtpEntered(String otp) {
        // Puts the entered code into the wrong-code message and turns the underline red, the same
        // styling that showTimeOutError uses.
        errorView.setText(getString(R.string.otp_login_wrong_verification_code, otp));
        errorView.setVisibility(View.VISIBLE);
        underlineView.setBackgroundColor(getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_e82b2b_f18475));
    }

    @Override
    public void onResendOtp() {
        // Resend makes the timer visible and stops it. Clearing the input disables sign-in through
        // the watcher, and the timer restarts only when onRetry runs restartTimer.
        timerView.setVisibility(View.VISIBLE);

        if (timerView.isRunning()) {
            timerView.stopTimer();
        }

        inputField.setText("");

        clearErrorMessage();
        resetLoadingText();
        authPresenter.onFailure(accountName, sessionToken, loginInfo.value);
    }

    @Override
    public void onAuthTokenError() {
        Logger2.logError("TM_LOG runRequestTokenWithOtp", TAG);

        String otp = inputField.getText().toString();

        // An empty field sends no request and leaves the UI unchanged apart from the log entry.
        if (TextUtils.isEmpty(otp)) {
            Logger2.logWarning(" runRequestTokenWithOtp :::  OTP is required", TAG);
            return;
        }

        // Hides the keyboard before the request so that the loading view is not covered.
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

        resetLoadingText();
        authPresenter.onSuccess(accountName, sessionToken, otp);
    }

    @Override
    public void onRetry() {
        // Presenter callbacks may arrive off the main thread, so the timer restart is posted to
        // the UI thread.
        RunOnUiThread.runOnUiThread(this::restartTimer);
    }

    @Override
    public void onOtpLimitExceeded() {
        showDialogPopBack(getString(R.string.otp_login_auth_error_sent_count_title),
                getString(R.string.otp_login_auth_error_sent_count_msg1));
    }

    @Override
    public void onTimeOver() {
        showTimeOutError();
    }

    @Override
    public void onClose() {
        // Posted to the UI thread because onTimerElapsed touches views and may finish the
        // activity.
        RunOnUiThread.runOnUiThread(this::onTimerElapsed);
    }

    private void onTimerElapsed() {
        hideLoading();
        // While the timer still runs, the screen closes with RESULT_OK; once it has stopped, a
        // deduplicated toast and the timeout error are shown instead.
        if (timerView.isRunning()) {
            finishWithResult(Activity.RESULT_OK);
        } else {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.otp_login_time_out);
            showTimeOutError();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resend_button) {
            onResendOtp();
        } else if (id == R.id.sign_in_button) {
            if (timerView.isRunning()) {
                onAuthTokenError();
            } else {
                showTimeOutError();
            }
        } else if (id == R.id.back_icon) {
            // A true result from ClickGuard.tryPostDelayed(1000L) drops the tap, so
            // handleBackPress runs only when the guard allows it.
            if (ClickGuard.tryPostDelayed(1000L)) {
                return;
            }

            handleBackPress();
        }
    }

    /**
     * 타임아웃 에러 메세지 출력.
     */
    public final void showTimeOutError() {
        // Disables sign-in until new input re-enables it.
        errorView.setText(getString(R.string.otp_login_time_out));
        errorView.setVisibility(View.VISIBLE);
        signInButton.setEnabled(false);
        underlineView.setBackgroundColor(getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_e82b2b_f18475));
    }

    /**
     * 로딩을 숨기고 타이머 재시작
     */
    private void restartTimer() {
        // Hides the loading view before the countdown starts again.
        hideLoading();
        timerView.startTimer();
    }

    /**
     * 결과를 Activity에 전달하고 종료.
     *
     * @param resultCode 전달할 결과 코드
     */
    public void finishWithResult(int resultCode) {
        // Without a host activity nothing happens. RESULT_OK shows a success toast and delays the
        // finish by 1000 ms so the toast can be seen; any other code finishes at once.
        if (getHostActivity() != null) {
            getHostActivity().setResult(resultCode);
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showResToastDedup(getContext(), R.string.otp_login_auth_success);
                finishHandler.postDelayed(this::finishActivity, 1000);
            } else {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Activity 종료.
     */
    private void finishActivity() {
        // Re-checks the host because the screen may have been detached during the one-second
        // delay.
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
