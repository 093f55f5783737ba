/*
 * Shows a letter-password lock screen and checks the typed password. setupViews builds the views,
 * fills the fields and attaches a text watcher that turns the reveal icon, confirm button,
 * underline colour and caps popup on or off as the text changes. The confirm button, the Enter
 * keys and the IME Done action all call verifyPassword, which checks the text with the inherited
 * verifyPassword(String). On a match it opens the lock-setup screen, runs a data migration, or
 * clears the lock state and finishes. On a mismatch handleWrongAttempt shows the error count out
 * of 5 and clears the input.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.letter;

import android.app.Activity;
import android.content.Intent;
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
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.ProfileRestoreHelper;

public class LockLetterCheckActivity extends AbstractLockShowActivity
{
    /**
     * Used as the tag for every Logger2 call in this class.
     */
    public final String logTag = LockLetterCheckActivity.class.getSimpleName();

    public CustomClearableEditText passwordInput;
    public ImageView passwordView;
    public LinearLayout passwordViewLayout;
    public Button confirmButton;
    public ScrollView scrollView;
    public View underline;
    /**
     * Holds the current masking state for the reveal toggle. It starts false and is changed only
     * inside setPasswordMasked.
     */
    public boolean passwordMasked;

    /**
     * Holds the text from the last submit, and verifyPassword passes it on to DataMigrationTask.
     */
    public String password;

    public TextWatcher passwordTextWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // Needed because charAt(length-1) would throw on empty text. Clearing the text is
            // handled in afterTextChanged instead.
            if (s.length() > 0)
            {
                // Only the last character is checked. A space trims to an empty string, which does
                // not match the pattern, so a typed space dismisses the popup.
                String lastChar = String.valueOf(s.charAt(s.length()-1)).trim();

                // The pattern matches only ASCII capitals. For example "abC" checks "C" and shows
                // the popup, while "ab1" checks "1" and dismisses it.
                if (lastChar.matches("^[A-Z]+$"))
                {
                    showPopup(passwordInput);
                }
                else
                {
                    dismissPopup();
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Any exception while restyling is only logged, so a failure leaves the views as they
            // were instead of crashing the watcher.
            try
            {
                // With text present, the confirm button is enabled, the reveal icon is shown, and
                // a previous error message and underline colour are reset.
                if (passwordInput.getEditText().length() > 0 )
                {
                    passwordView.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                    wrongPwText.setVisibility(View.INVISIBLE);
                    underline.setBackgroundColor(ColorUtil.getColor(LockLetterCheckActivity.this,com.lansabex.docviewer.R.color.color_111111_ffffff));
                    confirmButton.setBackground(ColorUtil.getDrawable(LockLetterCheckActivity.this,R.drawable.shape_letter_password_button));
                }
                else
                {
                    // With no text, the confirm button is disabled, so an empty password cannot be
                    // submitted from the button.
                    passwordView.setVisibility(View.INVISIBLE);
                    confirmButton.setBackground(ColorUtil.getDrawable(LockLetterCheckActivity.this,R.drawable.shape_life_cycle_button));
                    underline.setBackgroundColor(ColorUtil.getColor(underline.getContext(),com.lansabex.docviewer.R.color.color_a5a5a5));
                    confirmButton.setEnabled(false);
                    dismissPopup();

                }
            }
            catch (Exception e)
            {
                Logger2.logError("LLCA Text Exception",logTag);
            }
        }
    };



    /**
     * 비밀번호 확인버튼 핸들러
     */
    public final void verifyPassword()
    {
        // The field is read here, before the check, because handleWrongAttempt clears it on a
        // mismatch.
        password = passwordInput.getText().toString();

        if (verifyPassword(password))
        {
            //비밀번호 일치
            if (lockChange) {
                // In the change-lock flow a match only opens the lock-setup screen with
                // enter_from_setting set. Neither onLockCleared nor setResult is called on this
                // path.
                Intent lockSetIntent = ProfileRestoreHelper.getLockSetIntent(this);
                lockSetIntent.putExtra("enter_from_setting", true);
                startActivity(lockSetIntent);
                finish();
            } else {
                // Gets the typed password. When a migration is needed this branch runs the task
                // and itself neither clears the lock state nor finishes the activity.
                DataMigrationTask migrationTask = new DataMigrationTask(this, password, this);

                if(migrationTask.needsMigration()) {
                    migrationTask.execute();
                } else {
                    // Lock state is reset first, then RESULT_OK is set, then the activity
                    // finishes, so the caller sees the result only after the lock is cleared.
                    onLockCleared();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        else
        {
            //비밀번호 불일치
            handleWrongAttempt(false);
        }
    }

    public final void hideKeyboard()
    {
        // Uses the application context for the service, and skips the call if the service is null
        // or the input is not yet assigned.
        InputMethodManager imm = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            try
            {
                if(passwordInput != null)
                {
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                }
            }
            catch (Exception e)
            {
                if (Logger2.isErrorEnabled())
                {
                    Logger2.logError("LLCA hK : " + e.toString(), logTag);
                }
            }
        }
    }

    public void setPasswordMasked(boolean isHidden){

        try {
            Logger2.logError("LLCA View : " + isHidden, logTag);
            // The cursor position is saved before the input type changes and restored afterwards,
            // so toggling the mask keeps the caret where it was.
            int cursorPosition = passwordInput.getEditText().getSelectionStart();

            // When true, the input uses the password variation (masked) with the show_password
            // icon. When false, it uses the visible-password variation with the hide_password
            // icon.
            if (isHidden) {
                passwordMasked = true;
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordInput.setSelection(cursorPosition);
                passwordView.setBackgroundResource(R.drawable.show_password);

            } else {
                passwordMasked = false;
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordInput.setSelection(cursorPosition);
                passwordView.setBackgroundResource(R.drawable.hide_password);
            }
        }catch (Exception e){
            Logger2.logError("LLCA View Exception",logTag);
        }

    }

    @Override
    public void onBackPressed()
    {
        Logger2.logError("LLCA Back", logTag);
        // Ordinary back applies when this is the task root, before the main screen, or in the
        // change-lock flow. Otherwise back sends the task to the background, finishes the affinity
        // and kills the process instead of showing the activity below.
        if (isTaskRoot()) {
            Logger2.logError("LLCA Back - 1",logTag);
            super.onBackPressed();
        }
        else if(beforeMain){
            Logger2.logError("LLCA Back - 2",logTag);
            super.onBackPressed();
        }
        else if(!lockChange){
            Logger2.logError("LLCA Back - 3",logTag);
            moveTaskToBack(true);
            // If finishAffinity throws, only this activity is finished before the process is
            // killed.
            try {
                ActivityCompat.finishAffinity(LockLetterCheckActivity.this);
            } catch (Exception e) {
                Logger2.logError("LLCA Back Exception- 3",logTag);
                finish();
            }
            ProfileRestoreHelper.killAppProcess();
        }
        else {
            Logger2.logError("LLCA Back - 4",logTag);
            super.onBackPressed();

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home finishes the activity but still goes through super, whose return value is used.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void handleWrongAttempt(boolean backKey)
    {
        // The base class handles the attempt first. When backKey is true, the screen is left
        // unchanged.
        super.handleWrongAttempt(backKey);

        if (!backKey) {

            try {
                // The denominator is fixed at 5. For example, an error count of 2 gives "<mismatch
                // text> (<count label>:2/5)".
                String error = getString(R.string.lifecycle_dilaog_lock_password_not_match) + " (" + getString(R.string.show_login_fail_dialog_title_with_count) + ":" + String.format("%s", lifeCycleModule.getErrorCount()) + "/5)";

                wrongPwText.setText(error);
                underline.setBackgroundColor(ColorUtil.getColor(this,com.lansabex.docviewer.R.color.color_e82b2b));
                // Clearing the text runs the watcher's empty branch, which disables the confirm
                // button and hides the reveal icon.
                passwordInput.setText("");
                dismissPopup();
                hideKeyboard();

            } catch (Exception e) {
                Logger2.logError("Error Exception", logTag);
            }
        }
    }

    @Override
    public void setupViews()
    {
        setContentView(R.layout.layout_lifecycle_letterlock_show_v2);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Stays disabled until the text watcher sees at least one character.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 확인
                verifyPassword();
            }
        });



        RelativeLayout mainLayout = findViewById(R.id.number_letter_root);

        TextView title = mainLayout.findViewById(R.id.lock_show_title);
        title.setTextColor(ColorUtil.getColor(LockLetterCheckActivity.this,com.lansabex.docviewer.R.color.color_cc000000_ffffff));

        LinearLayout overallLayout = (LinearLayout) findViewById(R.id.layout_overall);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // This listener only logs, and only when verbose logging is on.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom)
            {
                if (Logger2.isVerboseEnabled())
                {
                    Logger2.logWarning("onLayoutChange", logTag);
                }
            }
        });

        View passwordField = mainLayout.findViewById(R.id.enter_pw_field);
        passwordInput = (CustomClearableEditText) passwordField.findViewById(R.id.edit);


        // Enter and numpad Enter key-downs are always consumed, even with empty text. A submit
        // happens only when there is text.
        passwordInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (event.getKeyCode())
                    {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            if (passwordInput != null
                                    && !TextUtils.isEmpty(passwordInput.getText()
                                                                       .toString()))
                            {
                                verifyPassword();
                            }

                            return true;
                    }
                }

                return false;
            }
        });

        passwordView = (ImageView) passwordField.findViewById(R.id.password_view);
        passwordViewLayout = (LinearLayout) passwordField.findViewById(R.id.password_view_layout);

        // Each click flips between masked and visible through setPasswordMasked, which also
        // updates passwordMasked.
        passwordViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(passwordMasked){
                    setPasswordMasked(false);
                }else{
                    setPasswordMasked(true);
                }
            }
        });

        // passwordMasked starts false, so the first load calls setPasswordMasked(true), which masks.
        if(passwordMasked){
            setPasswordMasked(false);
        } else {
            setPasswordMasked(true);
        }

        // This must be assigned before the watcher is attached, because afterTextChanged and
        // handleWrongAttempt restyle it.
        underline = passwordField.findViewById(R.id.underline);
        underline.setVisibility(View.VISIBLE);

        underline.setBackgroundColor(ColorUtil.getColor(LockLetterCheckActivity.this,com.lansabex.docviewer.R.color.color_a5a5a5));

        passwordInput.setHint(getString(R.string.sso_lock_screen_input_v2));
        confirmButton.setBackground(ColorUtil.getDrawable(LockLetterCheckActivity.this,R.drawable.shape_life_cycle_button));

        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        passwordInput.setLongClickable(false);
        // Attached only after passwordView, confirmButton and underline are all assigned, since
        // the watcher touches each of them.
        passwordInput.addTextChangedListener(passwordTextWatcher);
        // Sets the masked input type again, which matches the state set by the
        // setPasswordMasked(true) call above.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.setTextColor(ColorUtil.getColor(LockLetterCheckActivity.this,com.lansabex.docviewer.R.color.color_4a4444_eaeaea));


        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focus changes are ignored.
            @Override
            public void onFocusChange(View view, boolean focused) {

            }
        });

        // Only IME Done with non-empty text submits. Any other action returns false, so default
        // handling goes on.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done 버튼 클릭에 대해서만
                CharSequence text = passwordInput.getText();

                if (actionId == EditorInfo.IME_ACTION_DONE && text != null
                        && text.length() > 0)
                {
                    verifyPassword();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onLockCleared() {
        // Fetched from ModuleManager when the field is still null, so the calls below never run on
        // a null module.
        if(lifeCycleModule==null) {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }

        Logger2.logError("TM_LOG_LOCK Letter check Succeeded setShowLock - F",logTag);
        // Both lock flags are cleared before the error count is reset.
        lifeCycleModule.setShowLock(false);
        lifeCycleModule.setLeaveTime(false);

        // 암호 에러 횟수
        resetErrorCount();

        // When lockSetOff is set, clearing the lock also turns the lock feature off through
        // ProfileRestoreHelper.
        if (lockSetOff) {
            ProfileRestoreHelper.handleLockEnable(false);
        }

    }

    @Override
    public void resetErrorCount() {
        // Sets the input to masked before the base reset. passwordMasked and the reveal icon are
        // left as they are here.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        super.resetErrorCount();
    }

    @Override
    public void onLockTimeout() {

    }


}
