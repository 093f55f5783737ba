/*
 * Runs the six-digit number lock check screen. Digits from the on-screen keypad or hardware keys
 * fill digits and the dial views, and the sixth digit turns them into an int for verifyPassword. A
 * match through the inherited string check clears the show-lock and leave-time flags and resets
 * the error count. It then either opens the number lock set screen for a lock change, runs a
 * DataMigrationTask when one is needed, or finishes with RESULT_OK. A mismatch records a wrong
 * attempt, disables the keypad and shows the attempt count with every dial marked as an error.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.AppVariant;
import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.Logger;
import unnamed.MigratoryUtils;
import unnamed.ProfileRestoreHelper;
import unnamed.ThemeUtils;

public class NumberLockCheckActivity extends AbstractLockShowActivity implements View.OnClickListener {
    public static final String TAG = NumberLockCheckActivity.class.getSimpleName();

    /**
     * Digits typed in the current attempt; pressDigit writes at this index and wraps it to 0 after
     * the sixth digit.
     */
    public int digitCount = 0;
    /**
     * Decimal string of the last complete attempt, which is also handed to DataMigrationTask.
     */
    public String password;
    public TextView infoView;
    public ImageView clearKey;
    public ArrayList<Integer> keyIds;
    public ImageView[] clearDialViews;
    public ImageView[] keyViews;
    public ImageView deleteKey;
    /**
     * 100 means no key has been highlighted from the hardware keyboard; -1 stands for the delete
     * key.
     */
    public int previousKey = 100;

    public int[] digits;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_lifecycle_numberlock_show_v2);

        infoView = findViewById(R.id.text_info_lock_screen);
        infoView.setTextColor(ColorUtil.getColor(infoView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        // The info line starts hidden and is hidden again after a failed attempt.
        infoView.setVisibility(View.GONE);

        clearDialViews = new ImageView[6];
        keyViews = new ImageView[10];
        keyIds = new ArrayList<>();
        digits = new int[6];

        for (int i = 1; i < clearDialViews.length + 1; i++) {
            String id = "image_pass_" + i;
            int res_id = getResources().getIdentifier(id, "id", AppVariant.getPackageName());
            clearDialViews[i - 1] = findViewById(res_id);
            selectKey(i - 1, false);
        }

        for (int i = 0; i < keyViews.length; i++) {
            String id = "image_key_" + i;
            int res_id = getResources().getIdentifier(id, "id", AppVariant.getPackageName());
            // Keys are stored at the index of their digit, so keyIds.get(i) is the view that
            // enters i.
            keyIds.add(res_id);
            keyViews[i] = findViewById(res_id);
            keyViews[i].setOnClickListener(this);
            if (ThemeUtils.getDarkModeValue(this) == 1) {
                keyViews[i].setColorFilter(ThemeUtils.getThemeColor(this, R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
            }
        }

        keyViews[0].setImageResource(R.drawable.keypad_num0);
        keyViews[1].setImageResource(R.drawable.keypad_num1);
        keyViews[2].setImageResource(R.drawable.keypad_num2);
        keyViews[3].setImageResource(R.drawable.keypad_num3);
        keyViews[4].setImageResource(R.drawable.keypad_num4);
        keyViews[5].setImageResource(R.drawable.keypad_num5);
        keyViews[6].setImageResource(R.drawable.keypad_num6);
        keyViews[7].setImageResource(R.drawable.keypad_num7);
        keyViews[8].setImageResource(R.drawable.keypad_num8);
        keyViews[9].setImageResource(R.drawable.keypad_num9);

        deleteKey = findViewById(R.id.image_key_del);
        deleteKey.setOnClickListener(this);
        // Drawables load through the application context and, for dark mode value 1, are tinted
        // with the theme text color.
        deleteKey.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.keypad_del));
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            deleteKey.setColorFilter(ThemeUtils.getThemeColor(this, R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }

        clearKey = findViewById(R.id.image_key_clear);
        clearKey.setOnClickListener(this);
        clearKey.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.keypad_cancel));
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            clearKey.setColorFilter(ThemeUtils.getThemeColor(this, R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }

        ImageView keypadDiv = this.findViewById(R.id.keypad_div);
        // The divider is optional in the layout, so it is only colored when found.
        if (keypadDiv != null) {
            keypadDiv.setBackgroundColor(ColorUtil.getColor(keypadDiv.getContext(), com.lansabex.docviewer.R.color.color_fafafa));
        }
    }

    /**
     * Disabled keys also ignore hardware input, because onKeyDown checks isEnabled first.
     */
    public final void enableButtons(boolean enable) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("enableButton : " + enable, TAG);
        }
        for (int i = 0; i < keyViews.length; i++) {
            keyViews[i].setEnabled(enable);
        }
        deleteKey.setEnabled(enable);
        clearKey.setEnabled(enable);
    }

    public final void pressDigit(int number) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("handlePressKey : " + digitCount, TAG);
        }
        // A new attempt empties all six dials first, which also removes the error background left
        // by a failed attempt.
        if (digitCount == 0) {
            for (int i = 0; i < clearDialViews.length; i++) {
                selectKey(i, false);
            }
        }
        selectKey(digitCount, true);
        digits[digitCount++] = number;
        if (digitCount == 6) {
            digitCount = 0;
            // Digits are combined with the first entered digit as the lowest place
            int password = 0;
            // Typed 9,0,0,0,0,1 gives 9 + 100000 = 100009, the first digit being the ones place.
            for (int i = 0; i < digits.length; i++) {
                password = password + digits[i] * (int) Math.pow(10, i);
            }
            verifyPassword(password);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_key_clear:
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press clear : " + digitCount, TAG);
                }
                // Clear empties all dials and restarts the attempt at the first position.
                for (int i = 0; i < clearDialViews.length; i++) {
                    selectKey(i, false);
                }
                digitCount = 0;
                break;
            case R.id.image_key_del:
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press del : " + digitCount, TAG);
                }
                // A count of 3 becomes 2 and the third dial clears; at 0 the first dial is simply
                // emptied again.
                if (digitCount > 0) {
                    digitCount--;
                }
                selectKey(digitCount, false);
                break;
            default:
                // Any other view is matched against keyIds, and the matching index is the digit.
                for (int i = 0; i < keyIds.size(); i++) {
                    if (keyIds.get(i) == v.getId()) {
                        pressDigit(i);
                        break;
                    }
                }
                break;
        }
    }

    public final void setKeyPressed(int keyMap, boolean press) {
        if (keyMap == -1)
            deleteKey.setPressed(press);
        else
            keyViews[keyMap].setPressed(press);
    }

    /**
     * Moves the pressed look from the last highlighted key to this one, so at most one key shows
     * pressed from hardware input.
     */
    public final void pressByKeyboard(int key) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("pressByKeyborad : " + key + " ,prev : " + previousKey, TAG);
        }
        if (previousKey != 100)
            setKeyPressed(previousKey, false);

        setKeyPressed(key, true);
        previousKey = key;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logError("KeyDown", TAG);
        // Key input here is handled whatever the error count, and every branch still passes the
        // event to the superclass.
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            if (deleteKey.isEnabled()) {
                pressByKeyboard(-1);
                if (digitCount > 0) {
                    digitCount--;
                }
                selectKey(digitCount, false);
            }
        } else if (keyCode >= KeyEvent.KEYCODE_0 && KeyEvent.KEYCODE_9 >= keyCode) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_4 minus KEYCODE_0 gives 4.
            int tmpKey = keyCode - KeyEvent.KEYCODE_0;
            if (keyViews[tmpKey].isEnabled()) {
                pressByKeyboard(tmpKey);
                pressDigit(tmpKey);
            }
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && KeyEvent.KEYCODE_NUMPAD_9 >= keyCode && event.isNumLockOn()) {
            // Numpad digits count only with NumLock on.
            int tmpKey = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
            if (keyViews[tmpKey].isEnabled()) {
                pressByKeyboard(tmpKey);
                pressDigit(tmpKey);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void selectKey(int pressed, boolean sel) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("selecteKey : " + pressed + ", " + sel, TAG);
        }
        if (sel) {
            clearDialViews[pressed].setBackgroundResource(R.drawable.lifecycle_number_lock_sel_renewal);
        } else {
            clearDialViews[pressed].setBackgroundResource(R.drawable.lifecycle_number_lock_nor_renewal);
        }
    }

    public final void verifyPassword(int password) {
        // The int goes back to a decimal string, kept in password, and the inherited String
        // overload does the actual check.
        this.password = Integer.toString(password);
        if (verifyPassword(this.password)) {
            Logger.logError("TM_LOG_LOCK number check Succeeded setShowLock - F", TAG);
            lifeCycleModule.setShowLock(false);
            lifeCycleModule.setLeaveTime(false);
            resetErrorCount();
            enableButtons(true);
            // For a lock change, a passed check only opens the set screen with the
            // enter_from_setting extra, and this activity finishes.
            if (lockChange) {
                onLockTimeout();
                Intent intent = ProfileRestoreHelper.getNumberLockSetIntent(this, true);
                intent.putExtra("enter_from_setting", true);
                startActivity(intent);
                finish();
            } else {
                // Otherwise the code goes to DataMigrationTask along with this activity; when no
                // migration is needed the lock is cleared and RESULT_OK returned at once.
                DataMigrationTask task = new DataMigrationTask(this, this.password, this);
                if (task.needsMigration()) {
                    task.execute();
                } else {
                    onLockCleared();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else {
            Logger.logError("TM_LOG_LOCK number check fail", TAG);
            handleWrongAttempt(false);
            enableButtons(false);

            // The text joins the mismatch message, the attempt count from lifeCycleModule over 5,
            // and a retry hint on a new line.
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.lifecycle_dilaog_lock_password_not_match))
                    .append(" (" + getString(R.string.show_login_fail_dialog_title_with_count) + ":" + String.format("%s", lifeCycleModule.getErrorCount()) + "/5)")
                    .append("\n").append(getString(R.string.lifecycle_dilaog_lock_try));
            // Every dial gets the error background until the next attempt's first digit resets it.
            for (ImageView imageView : clearDialViews) {
                imageView.setBackgroundResource(R.drawable.lifecycle_number_lock_sel_renewal_error);
            }
            wrongPwText.setText(builder);

            wrongPwText.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLockTimeout() {
        // Dials are left as they are here; pressDigit empties them when the next attempt starts.
        enableButtons(true);
        if (previousKey != 100) {
            setKeyPressed(previousKey, false);
        }
    }

    @Override
    public void onLockCleared() {
        Logger.logError("Lock Migration Success : " + lockSetOff, TAG);
        // The lock is turned off here only when lockSetOff is set.
        if (lockSetOff) {
            ProfileRestoreHelper.handleLockEnable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("onActivityResult : " + requestCode + ",resultCode : " + resultCode, TAG);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 100 is passed on to this screen's caller and the screen closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logError("NLCA Back", TAG);
        // Back goes to the superclass for the task root, for a set or change flow with a lock
        // enabled, or before the main screen; otherwise the app leaves the foreground, finishes
        // its affinity (or just this activity if that throws) and its process is ended.
        if (isTaskRoot()) {
            Logger.logError("NLCA Back - 1", TAG);
            super.onBackPressed();
        } else if (MigratoryUtils.isLockEnabled() && (lockSet || lockChange)) {
            Logger.logError("NLCA Back - 4", TAG);
            super.onBackPressed();
        } else if (beforeMain) {
            Logger.logError("NLCA Back - 2", TAG);
            super.onBackPressed();
        } else {
            Logger.logError("NLCA Back - 3", TAG);
            moveTaskToBack(true);
            try {
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
                Logger.logError("NLCA Back Exception- 3", TAG);
                finish();
            }
            ProfileRestoreHelper.killAppProcess();
        }
    }
}
