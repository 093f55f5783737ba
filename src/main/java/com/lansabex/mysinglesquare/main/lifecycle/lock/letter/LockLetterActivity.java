/*
 * Lock screen that unlocks with a typed text password, built on AbstractLockShowActivity, from
 * which it uses wrongPwText, lifeCycleModule, enterFromSetting, lockSetOff, verifyPassword and the
 * error-count methods. setupViews wires the input field, the mask toggle and the confirm button.
 * Enter, the IME Done action and the confirm button all lead to submitPassword. On a match it
 * either runs DataMigrationTask or clears the lock and finishes with RESULT_OK. A mismatch goes to
 * handleWrongAttempt, which shows the failure count out of 5 and empties the field. Back behaves
 * differently during a meeting, at the task root, when opened from settings, and in other cases.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.letter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.ModuleManager;
import unnamed.ProfileRestoreHelper;
import unnamed.ToolbarUtils;

public class LockLetterActivity extends AbstractLockShowActivity {

    public final String logTag = LockLetterActivity.class.getSimpleName();

    public CustomClearableEditText passwordField;
    public LinearLayout passwordViewLayout;
    public ImageView passwordViewIcon;
    public View loginPwLayout;
    public View underline;
    public Button confirmButton;
    public ScrollView scrollView;
    public String enteredPassword;
    public boolean passwordMasked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * There are three outcomes. In a meeting, it closes this affinity's activities, sends bus
     * message 10015 and brings MeetingActivity forward. At the task root or when opened from
     * settings, it does the default back. Otherwise it sends the task back, finishes the affinity
     * and kills the process, so back from the lock ends the app rather than returning to the
     * activity below it.
     */
    @Override
    public void onBackPressed() {
        Logger2.logError("LNLA Back", logTag);
        if (CallEventListener.getInstance().isInMeeting2()) {
            Logger2.logError("LNA Back - 0", logTag);
            try {
                // If finishAffinity throws, finish() still closes at least this activity.
                ActivityCompat.finishAffinity(this);
            } catch (Exception ex) {
                Logger2.logError("LNA Back Exception - 0", logTag);
                finish();
            }
            MessageBus.send(10015);

            Intent nIntent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MeetingActivity in the task is reused
            // through onNewIntent, and activities above it are cleared, rather than a second
            // instance being created.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nIntent);
        } else {
            if (isTaskRoot()) {
                Logger2.logError("LNLA Back - 1", logTag);
                super.onBackPressed();
            } else {
                if (enterFromSetting) {
                    Logger2.logError("LNLA Back - 2", logTag);
                    super.onBackPressed();
                } else {
                    Logger2.logError("LNLA Back - 3", logTag);
                    // The task goes to the background before its activities finish and the process
                    // is killed.
                    moveTaskToBack(true);
                    try {
                        ActivityCompat.finishAffinity(this);
                    } catch (Exception ex) {
                        Logger2.logError("LNLA Back Exception- 3", logTag);
                        finish();
                    }
                    ProfileRestoreHelper.killAppProcess();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up finishes the lock screen, but the item is still passed to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_lifecycle_letterlock_show_v2);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Stays disabled until afterTextChanged sees input; the last lines of setupViews sync it
        // again with the field's text.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        RelativeLayout numberLetterRoot = (RelativeLayout) findViewById(R.id.number_letter_root);
        TextView lockShowTitle = (TextView) numberLetterRoot.findViewById(R.id.lock_show_title);
        lockShowTitle.setTextColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_cc000000_ffffff));

        LinearLayout landLayout = (LinearLayout) findViewById(R.id.layout_overall);

        scrollView = (ScrollView) findViewById(R.id.scroll);
        // The listener only logs layout changes, and only when verbose logging is enabled.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("onLayoutChange", logTag);
                }
            }
        });

        View otherOneLayout = numberLetterRoot.findViewById(R.id.enter_pw_field);
        passwordField = (CustomClearableEditText) otherOneLayout.findViewById(R.id.edit);
        passwordField.setChangeClearButton(getResources().getDrawable(R.drawable.rnb_input_delete));
        passwordField.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Enter and numpad Enter are always consumed, even on an
                // empty field, where nothing is submitted. Other keys return false and reach the
                // field as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                        if (passwordField != null) {
                            if (!TextUtils.isEmpty(passwordField.getText().toString())) {
                                submitPassword();
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        passwordViewIcon = (ImageView) otherOneLayout.findViewById(R.id.password_view);
        passwordViewLayout = (LinearLayout) otherOneLayout.findViewById(R.id.password_view_layout);
        passwordViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the eye area toggles between masked and visible input.
                if (passwordMasked) {
                    setPasswordMasked(false);
                } else {
                    setPasswordMasked(true);
                }
            }
        });

        // passwordMasked starts false, so the first build calls setPasswordMasked(true),
        // which sets the masked input type and flips the flag to true.
        if (passwordMasked) {
            setPasswordMasked(false);
        } else {
            setPasswordMasked(true);
        }

        loginPwLayout = otherOneLayout.findViewById(R.id.login_pw_layout);

        passwordField.setFocusableInTouchMode(true);
        passwordField.requestFocus();
        passwordField.setLongClickable(false);
        passwordField.addTextChangedListener(passwordTextWatcher);
        // Sets the masked input type again; this matches passwordMasked, which the toggle call
        // above has already set to true.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ToolbarUtils.applyEditTextStyle(passwordField.getEditText(), this.getResources().getColor(
                R.color.greyish_brown_two));

        underline = otherOneLayout.findViewById(R.id.underline);
        underline.setVisibility(View.VISIBLE);

        passwordField.setTextColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_4a4444_eaeaea));
        passwordField.setHintTextColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_959595_7c838a));
        passwordField.setHint(getString(R.string.sso_lock_screen_pw_hint_rewanl));

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                CharSequence text = passwordField.getText();

                // Only the Done action with non-empty text submits; other actions return false so
                // the IME keeps its default handling.
                if ((actionId == EditorInfo.IME_ACTION_DONE) && (text != null) && (text.length() > 0)) {
                    submitPassword();

                    return true;
                }
                return false;
            }
        });

        // Matches the button state to any text the field already holds when the views are built.
        if (TextUtils.isEmpty(passwordField.getText())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    public TextWatcher passwordTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the last character is checked. An uppercase A-Z letter calls showPopup
            // and anything else calls dismissPopup. A space trims to an empty string, which the
            // pattern does not match.
            if (s.length() > 0) {
                String lastChar = String.valueOf(s.charAt(s.length() - 1));
                if (lastChar.trim().matches("^[A-Z]+$")) {
                    showPopup(passwordField);
                } else {
                    dismissPopup();
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // 입력된 값이 존재한다면
                if (passwordField.getEditText().length() > 0) {
                    passwordViewIcon.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                    underline.setBackgroundColor(ColorUtil.getColor(LockLetterActivity.this, com.lansabex.docviewer.R.color.color_111111));

                    wrongPwText.setVisibility(View.INVISIBLE);
                } else {
                    passwordViewIcon.setVisibility(View.INVISIBLE);
                    confirmButton.setEnabled(false);
                    dismissPopup();
                }

            } catch (Exception ne) {
                Logger2.logError("LLA Text Exception", logTag);
            }
        }
    };

    /**
     * Clears the show-lock and leave-time flags on the life-cycle module and resets the error
     * count. When lockSetOff is set, it also disables the lock through handleLockEnable(false).
     * The module is fetched lazily if it has not been set yet.
     */
    @Override
    public void onLockCleared() {
        boolean tempShowLock = false;
        boolean templeaveTime = false;

        if (lifeCycleModule == null) {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }

        Logger2.logError("TM_LOG_LOCK Letter Succeeded setShowLock - F", logTag);

        lifeCycleModule.setShowLock(tempShowLock);
        lifeCycleModule.setLeaveTime(templeaveTime);
        resetErrorCount();

        if (lockSetOff) {
            ProfileRestoreHelper.handleLockEnable(false);
        }
    }

    /**
     * 비밀번호 입력값을 체크하는 메소드
     */
    public final void submitPassword() {
        enteredPassword = passwordField.getText().toString();
        if (verifyPassword(enteredPassword)) {
            // The task receives the entered password and this activity. When migration is needed,
            // only execute() runs here; this path does not call onLockCleared, setResult or
            // finish.
            DataMigrationTask dataTask = new DataMigrationTask(this, enteredPassword, this);
            if (dataTask.needsMigration()) {
                dataTask.execute();
            } else {
                onLockCleared();
                // RESULT_OK tells the starting activity that the unlock succeeded before this
                // screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            handleWrongAttempt(false);
        }
    }

    @Override
    public void handleWrongAttempt(boolean success) {
        // The message reads getErrorCount after super has run; for example, a count of 2 makes the
        // text end with the count label followed by ":2/5)".
        super.handleWrongAttempt(success);
        if (!success) {
            try {
                String errorText = getString(R.string.lifecycle_dilaog_lock_password_not_match)
                        + " (" + getString(R.string.show_login_fail_dialog_title_with_count) + ":"
                        + String.format("%s", lifeCycleModule.getErrorCount())
                        + "/5)";
                wrongPwText.setText(errorText);
                // Emptying the field fires afterTextChanged's empty branch, which disables confirm
                // and hides the icon. The red underline is set afterwards, so the watcher does not
                // undo it.
                passwordField.setText("");
                hideKeyboard();
                underline.setBackgroundColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_e82b2b));
            } catch (Exception ex) {
                Logger2.logError("Error Exception", logTag);
            }
        }
    }

    @Override
    public void onLockTimeout() {
    }

    /**
     * 비밀번호 입력시 숨김처리하는 메소드
     */
    public final void hideKeyboard() {
        // Uses the application context to get the input service, and hides the keyboard by the
        // field's window token; a null field or service is skipped and exceptions are only logged.
        InputMethodManager imm = (InputMethodManager) CommonApplication
                .getAppContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                if (passwordField != null) imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            } catch(Exception e) {
                if(Logger2.isErrorEnabled()) {
                    Logger2.logError("LLCA hK : " + e.toString(), logTag);
                }
            }
        }
    }

    @Override
    public void resetErrorCount() {
        super.resetErrorCount();
    }

    // 피커 마스킹 기능
    public void setPasswordMasked(boolean isHidden) {
        try {
            Logger2.logError("LLA View : " + isHidden, logTag);

            // Changing the input type can move the cursor, so the selection start is saved first
            // and restored in both branches.
            int selStart = passwordField.getEditText().getSelectionStart();
            if (isHidden) {
                passwordMasked = true;
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setSelection(selStart);
                // In the masked state the icon shows the show_password drawable, and hide_password
                // when the text is visible.
                passwordViewIcon.setBackgroundResource(R.drawable.show_password);
            } else {
                passwordMasked = false;
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordField.setSelection(selStart);
                passwordViewIcon.setBackgroundResource(R.drawable.hide_password);
            }
        } catch (Exception ne) {
            Logger2.logError("LLA View Exception", logTag);
        }

    }

}
