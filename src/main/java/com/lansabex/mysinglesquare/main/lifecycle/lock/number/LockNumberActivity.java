/*
 * Shows a six-digit numeric lock screen and checks the code the user enters. setupViews builds a
 * row of six indicator dots and a ten-key pad with delete and clear buttons. On-screen taps reach
 * onClick and hardware keys reach onKeyDown; both feed appendDigit, which stores digits in entry
 * order. After the sixth digit, appendDigit folds the digits into one int and passes it to
 * handlePasswordInput. A wrong code disables the pad until onLockTimeout re-enables it; a correct
 * one clears the lock state, then either runs a DataMigrationTask or finishes with RESULT_OK.
 * digitIndex, digits and previousKey carry the entry state between these calls.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.AppVariant;
import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.Logger;
import unnamed.MessageBus;
import unnamed.ProfileRestoreHelper;
import unnamed.ThemeUtils;
import unnamed.MigratoryUtils;

/**
 * Each digit key, the delete button and the clear button register this activity as their click
 * listener in setupViews, so all on-screen input reaches onClick.
 */
public class LockNumberActivity extends AbstractLockShowActivity implements View.OnClickListener {
    public final String tag = LockNumberActivity.class.getSimpleName();

    /**
     * Holds six indicator dots, index 0 to 5; the highlighted ones show how many digits have been
     * entered.
     */
    public ImageView[] passDots;
    /**
     * Indexed by digit value, so keyButtons[7] is the key for 7; onKeyDown relies on this to turn
     * a key code straight into an array index.
     */
    public ImageView[] keyButtons;
    /**
     * Holds each key's resolved view id at the same index as its digit; onClick searches it to
     * turn a tapped view back into a digit.
     */
    public ArrayList<Integer> keyIds;
    /**
     * Holds the digits of the current entry in the order typed; values are overwritten rather than
     * zeroed between attempts.
     */
    public int[] digits;
    public ImageView deleteButton;
    public ImageView clearButton;
    public TextView infoText;

    /**
     * Holds the decimal string of the folded code; it is passed to verifyPassword and to
     * DataMigrationTask.
     */
    public String enteredPassword;
    /**
     * Position where the next digit goes, from 0 to 5; it returns to 0 after the sixth digit or a
     * clear.
     */
    public int digitIndex = 0;
    /**
     * Read and cleared only in onLockTimeout, where a true value switches the info text to the
     * set-new-password prompt.
     */
    public boolean pendingNewPassword;
    // 100 means no key has been pressed via the hardware keyboard yet
    public int previousKey = 100;

    @Override
    public void onBackPressed() {
        Logger.logError("LNA Back", tag);
        // During a meeting, back closes this task's activities and brings MeetingActivity forward;
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new one.
        if (CallEventListener.getInstance().isInMeeting2()) {
            Logger.logError("LNA Back - 0", tag);
            try {
                // If finishAffinity throws, the catch finishes only this activity, so the code
                // still reaches the meeting redirect.
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
                Logger.logError("LNA Back Exception - 0", tag);
                finish();
            }
            MessageBus.send(10015);
            Intent startIntent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(startIntent);
            return;
        }
        // Only when this activity is the task root does back keep its default behaviour.
        if (isTaskRoot()) {
            Logger.logError("LNA Back - 1", tag);
            super.onBackPressed();
        } else {
            // Each remaining branch sends the task to the back, finishes its activities, using
            // finish() if that throws, and then ends the app process.
            if (!MigratoryUtils.isLockEnabled()) {
                if (this.beforeMain)  {
                    Logger.logError("LNA Back - 2", tag);
                    this.moveTaskToBack(true);
                    try {
                        ActivityCompat.finishAffinity(this);
                    } catch (Exception e) {
                        Logger.logError("LNA Back Exception - 2", tag);
                        finish();
                    }
                    ProfileRestoreHelper.killAppProcess();
                } else {
                    Logger.logError("LNA Back - 3", tag);
                    this.moveTaskToBack(true);
                    try {
                        ActivityCompat.finishAffinity(this);
                    } catch (Exception e) {
                        Logger.logError("LNA Back Exception - 3", tag);
                        finish();
                    }
                    ProfileRestoreHelper.killAppProcess();
                }
            } else {
                Logger.logError("LNA Back - 4", tag);
                this.moveTaskToBack(true);
                try {
                    ActivityCompat.finishAffinity(this);
                } catch (Exception e) {
                    Logger.logError("LNA Back Exception - 4", tag);
                    finish();
                }
                ProfileRestoreHelper.killAppProcess();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the lock without setting a result; super still gets the item
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_lifecycle_numberlock_show_v2);
        RelativeLayout rootLayout = findViewById(R.id.layout_layout);
        this.infoText = (findViewById(R.id.text_info_lock_screen));
        // Array sizes tie the layout to the code: six dots for a six-digit code and ten keys for
        // digits 0 to 9.
        this.passDots = new ImageView[6];
        this.keyButtons = new ImageView[10];
        this.keyIds = new ArrayList<>();
        this.digits = new int[6];

        // Dot view ids are named from 1 ("image_pass_1" to "image_pass_6"), so the loop runs from
        // 1 and stores at i - 1.
        for (int i = 1; i < this.passDots.length + 1; i++) {
            String dotId = "image_pass_" + i;
            int passDotId = getResources().getIdentifier(dotId, "id", AppVariant.getPackageName());
            this.passDots[i - 1] = findViewById(passDotId);
            setDotSelected(i - 1, false);
        }

        // Key ids are named by digit ("image_key_0" to "image_key_9"), so index i, digit i and
        // keyIds.get(i) all match.
        for (int i = 0; i < this.keyButtons.length; i++) {
            String keyId = "image_key_" + i;
            int keyButtonId = getResources().getIdentifier(keyId, "id", AppVariant.getPackageName());
            keyIds.add(keyButtonId);
            this.keyButtons[i] = findViewById(keyButtonId);
            this.keyButtons[i].setOnClickListener(this);
            // A dark-mode value of 1 tints each key with the theme's main text colour; other
            // values leave the images untinted.
            if (ThemeUtils.getDarkModeValue(this) == 1) {
                this.keyButtons[i].setColorFilter(ThemeUtils.getThemeColor(LockNumberActivity.this , R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
            }
        }
        keyButtons[0].setImageResource(R.drawable.keypad_num0);
        keyButtons[1].setImageResource(R.drawable.keypad_num1);
        keyButtons[2].setImageResource(R.drawable.keypad_num2);
        keyButtons[3].setImageResource(R.drawable.keypad_num3);
        keyButtons[4].setImageResource(R.drawable.keypad_num4);
        keyButtons[5].setImageResource(R.drawable.keypad_num5);
        keyButtons[6].setImageResource(R.drawable.keypad_num6);
        keyButtons[7].setImageResource(R.drawable.keypad_num7);
        keyButtons[8].setImageResource(R.drawable.keypad_num8);
        keyButtons[9].setImageResource(R.drawable.keypad_num9);

        this.deleteButton = findViewById(R.id.image_key_del);
        this.deleteButton.setOnClickListener(this);
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            this.deleteButton.setColorFilter(ThemeUtils.getThemeColor(LockNumberActivity.this , R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }
        this.deleteButton.setImageResource(R.drawable.keypad_del);

        this.clearButton = findViewById(R.id.image_key_clear);
        this.clearButton.setOnClickListener(this);
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            this.clearButton.setColorFilter(ThemeUtils.getThemeColor(LockNumberActivity.this , R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }
        this.clearButton.setImageResource(R.drawable.keypad_cancel);
        // The divider may be absent from the layout, so it is coloured only when found.
        View keypadDiv = (ImageView)findViewById(R.id.keypad_div);
        if(keypadDiv != null)
            keypadDiv.setBackgroundColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fafafa));
    }

    @Override
    public void onLockTimeout() {
        // Undoes the disabling done after a wrong code and releases any key still highlighted from
        // hardware input.
        enableButton(true);
        if (this.previousKey != 100) {
            setKeyPressed(this.previousKey, false);
        }
        boolean pending = this.pendingNewPassword;
        if (pending) {
            this.pendingNewPassword = false;
            Logger.logWarning("Lock Label - LNA E", tag);
            this.infoText.setText(R.string.settings_lock_screen_set_new_password);
        }
    }

    @Override
    public void onLockCleared() {
        // lockSetOff is inherited state; only when it is true does clearing the lock also switch
        // the lock setting off.
        Logger.logError("Lock Migration Success : " + this.lockSetOff, tag);
        if (lockSetOff) {
            ProfileRestoreHelper.handleLockEnable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("onActivityResult : " + requestCode + ",resultCode : " + resultCode, tag);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is passed on as this activity's result
        // before closing; other results leave the lock screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("onCreate()", tag);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.image_key_clear:
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press clear : " + this.digitIndex, tag);
                }
                // Clear resets every dot and the position but leaves digits as they are; the next
                // entry overwrites them from index 0.
                for (int i = 0; i < this.passDots.length; i++) {
                    setDotSelected(i, false);
                }
                this.digitIndex = 0;
                return;
            case R.id.image_key_del:
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press del : " + this.digitIndex, tag);
                }
                // Delete never moves below 0, so at position 0 it just resets dot 0 again; from
                // position 3 it moves to 2 and clears dot 2.
                if (this.digitIndex > 0) {
                    this.digitIndex--;
                }
                setDotSelected(this.digitIndex, false);
                return;
            default:
                // This linear search over keyIds gives the digit as the matching index; an
                // unmatched view id is ignored.
                for (int i = 0; i < this.keyIds.size(); i++) {
                    if (this.keyIds.get(i) == v.getId()) {
                        appendDigit(i);
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logError("KeyDown", tag);
        Logger.logDebug("KeyDown event=" + keyCode, tag);

        // With an error count of 10 or more, key presses are passed to the superclass without
        // being handled here.
        if (getErrorCount() >= 10) {
            return super.onKeyDown(keyCode, event);
        }

        if (KeyEvent.KEYCODE_DEL == keyCode) {
            // Hardware delete acts like the on-screen delete, but only while that button is
            // enabled, so input is ignored while the pad is disabled after a wrong code.
            if (this.deleteButton.isEnabled()) {
                highlightPressedKey(-1);
                if (this.digitIndex > 0) {
                    this.digitIndex--;
                }
                setDotSelected(this.digitIndex, false);
            }
        } else if (KeyEvent.KEYCODE_0 <= keyCode && KeyEvent.KEYCODE_9 >= keyCode) {
            // Digit key codes are consecutive, so subtracting KEYCODE_0 gives the digit; KEYCODE_7
            // yields 7.
            int nr = keyCode - KeyEvent.KEYCODE_0;
            ImageView button = this.keyButtons[nr];
            if (button.isEnabled()) {
                highlightPressedKey(nr);
                appendDigit(nr);
            }
        } else if (KeyEvent.KEYCODE_NUMPAD_0 <= keyCode && KeyEvent.KEYCODE_NUMPAD_9 >= keyCode && event.isNumLockOn()) {
            int nr = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
            ImageView button = this.keyButtons[nr];
            if (button.isEnabled()) {
                highlightPressedKey(nr);
                appendDigit(nr);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void appendDigit(int number) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("handlePressKey : " + this.digitIndex, tag);
        }
        // Starting a new entry resets all dots, which also removes the error styling left by a
        // failed attempt.
        if (this.digitIndex == 0) {
            for (int i = 0; i < this.passDots.length; i++) {
                setDotSelected(i, false);
            }
        }
        setDotSelected(this.digitIndex, true);
        this.digits[this.digitIndex] = number;
        this.digitIndex++;
        // After the sixth digit the position is reset before verifying, so a later attempt starts
        // fresh whatever the outcome.
        if (this.digitIndex == 6) {
            this.digitIndex = 0;
            // the first entered digit becomes the lowest decimal place
            int pw = 0;
            for (int i = 0; i < this.digits.length; i++) {
                // For example, typing 1,2,3,4,5,6 gives 1 + 20 + 300 + 4000 + 50000 + 600000 =
                // 654321; typing 1,2,3,4,5,0 gives 54321, a five-character string.
                pw += this.digits[i] * ((int) Math.pow(10.0d, (double) i));
            }
            handlePasswordInput(pw);
        }
    }

    public final void handlePasswordInput(int pw) {
        enteredPassword = Integer.toString(pw);

        // A true result means the entered code matched.
        boolean reset = verifyPassword(enteredPassword);
        if (!reset) {
            Logger.logError("TM_LOG_LOCK number fail", tag);
            // The wrong attempt is recorded before the count is read, so the message shows the
            // updated number.
            handleWrongAttempt(false);
            StringBuilder errorText = new StringBuilder();
            errorText.append(getString(R.string.lifecycle_dilaog_lock_password_not_match));
            int loginFailCount = lifeCycleModule.getErrorCount();
            errorText.append(" (" + getString(R.string.show_login_fail_dialog_title_with_count)+ ":" + String.format("%s", loginFailCount) + "/5)");
            errorText.append("\n").append(getString(R.string.lifecycle_dilaog_lock_try));

            // Every dot takes the error background until appendDigit resets them at the start of
            // the next entry.
            for (int i = 0; i < this.passDots.length; i++) {
                this.passDots[i].setBackgroundResource(R.drawable.lifecycle_number_lock_sel_renewal_error);
            }
            wrongPwText.setText(errorText);
            wrongPwText.setVisibility(View.VISIBLE);
            this.infoText.setVisibility(View.GONE);
            // The pad stays disabled until onLockTimeout re-enables it.
            enableButton(false);
        } else {
            Logger.logError("TM_LOG_LOCK number Succeeded setShowLock - F", tag);
            // These calls clear the lock-showing flag, the leave-time state and the error count
            // before the pad is re-enabled.
            lifeCycleModule.setShowLock(false);
            lifeCycleModule.setLeaveTime(false);
            resetErrorCount();
            enableButton(true);

            DataMigrationTask migrationTask = new DataMigrationTask(this, enteredPassword, this);
            boolean needsMigration = migrationTask.needsMigration();

            // When migration is needed, this method does not finish the activity itself and leaves
            // completion to the task; otherwise the lock is cleared and closed at once with
            // RESULT_OK.
            if (needsMigration) {
                migrationTask.execute();
            } else {
                onLockCleared();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Applies to all ten digit keys plus delete and clear, which also controls whether onKeyDown
     * accepts hardware input.
     */
    public final void enableButton(boolean enable) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("enableButton : " + enable, tag);
        }
        for (ImageView keyButton : this.keyButtons) {
            keyButton.setEnabled(enable);
        }
        this.deleteButton.setEnabled(enable);
        this.clearButton.setEnabled(enable);
    }

    /**
     * nr must be 0 to 5 or the array access throws.
     */
    public final void setDotSelected(int nr, boolean selected) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("selecteKey : " + nr + ", " + selected, tag);
        }
        if (selected) {
            this.passDots[nr].setBackgroundResource(R.drawable.lifecycle_number_lock_sel_renewal);
        } else {
            this.passDots[nr].setBackgroundResource(R.drawable.lifecycle_number_lock_nor_renewal);
        }
    }

    /**
     * nr -1 stands for the delete button; 0 to 9 select the digit key of that value.
     */
    public final void setKeyPressed(int nr, boolean pressed) {
        if (nr == -1) {
            this.deleteButton.setPressed(pressed);
        } else {
            this.keyButtons[nr].setPressed(pressed);
        }
    }

    /**
     * Releases the previously highlighted key before pressing the new one, so at most one key
     * looks pressed; it stays pressed until the next hardware key or onLockTimeout.
     */
    public final void highlightPressedKey(int nr) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("pressByKeyborad : " + nr + " ,prev : " + this.previousKey, tag);
        }
        if (this.previousKey != 100) {
            setKeyPressed(this.previousKey, false);
        }
        setKeyPressed(nr, true);
        this.previousKey = nr;
    }
}
