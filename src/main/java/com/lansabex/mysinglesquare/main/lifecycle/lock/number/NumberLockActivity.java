/*
 * Runs the six-digit number lock registration screen. The user types a code twice, and when both
 * entries match it is stored through lifeCycleModule and the activity finishes with RESULT_OK.
 * Taps on the on-screen keypad and hardware digit or delete keys both lead to pressDigit or the
 * delete step, which fill digits and light the dial views through selectKey. After the sixth
 * digit, pressDigit builds one int and hands it to checkPassword, which either remembers it as the
 * first entry or compares it with that entry. pressedCount, hasFirstEntry and firstPassword carry
 * this state between calls, and onLockTimeout resets it.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import unnamed.ClearAllDataTask;
import unnamed.ColorUtil;
import unnamed.FeatureFlag3;
import unnamed.FileLogger;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ModuleManager;
import unnamed.MigratoryUtils;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.ThemeUtils;

public class NumberLockActivity extends AbstractLockShowActivity implements View.OnClickListener {
    public final String TAG = NumberLockActivity.class.getSimpleName();

    public ImageView clearKey;
    /**
     * View ids of image_key_0 to image_key_9 in order, so a list index equals the digit that view
     * enters; onClick relies on this to turn a clicked view into a digit.
     */
    public ArrayList<Integer> keyIds;
    public ImageView[] dialViews;
    public ImageView[] keyViews;
    public ImageView deleteKey;
    public TextView titleView;
    /**
     * Digits of the current entry in typing order; only positions below pressedCount belong to the
     * entry in progress.
     */
    public int[] digits;
    /**
     * Value of the first complete entry; it is only read while hasFirstEntry is true.
     */
    public int firstPassword;
    public boolean hasFirstEntry;

    /**
     * Digits typed so far in the current entry, 0 to 5 between calls; pressDigit writes at this
     * index and wraps it to 0 after the sixth digit.
     */
    public int pressedCount = 0;
    /**
     * Key last highlighted by a hardware key press, 0 to 9 or -1 for delete; 100 means none has
     * been highlighted yet.
     */
    public int previousKey = 100;

    public LoadingDialog loadingDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Message 17 starts deregistration and passes this same handler with 13 as the reply code, so
     * the reply comes back here as message 13.
     */
    public Handler logoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Device deregistration finished: clear all data and restart the app
                case 13: {
                    Logger.logError("Logout - network end", TAG);
                    // A file-logging failure is caught so the data clearing below still runs.
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Setting Logout - network response");
                    } catch (Exception e) {
                        Logger.logError("CAD Exception", "CAD");
                    }

                    ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), new ClearAllDataTask.ActivityFinishedListener() {
                        @Override
                        public void onActivityFinished(boolean is_success) {
                            try {
                                dismissWaitDialog();
                                ProfileRestoreHelper.killAndStartAppWithToast(CommonApplication.getAppContext(), null);
                            } catch (Exception e) {
                                Logger.logError("Logout Network Exception", TAG);
                            }

                        }
                    });

                    clearAllDataTask.execute();
                    break;
                }

                // Automatic deregistration requested; the result comes back as message 13
                case 17:
                    Logger.logError("Logout - presence mobile set off", TAG);

                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Setting Logout - presence mobile set off");
                    } catch (Exception e) {
                        Logger.logError("CAD Exception", "CAD");
                    }

                    // The module is fetched here if the inherited field is still null, since it is
                    // used right below.
                    if (lifeCycleModule == null) {
                        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    }

                    // Only the current device's id is deregistered.
                    long[] deviceIds = {lifeCycleModule.getDeviceId()};
                    lifeCycleModule.deregisterDevice(logoutHandler, 13, deviceIds);
                    break;
            }
        }
    };

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_lifecycle_numberlock_set_v2);

        titleView = findViewById(R.id.text_title_lock_screen);

        // These sizes fix the code at six digits and ten keys; pressDigit and onKeyDown index the
        // arrays directly.
        dialViews = new ImageView[6];
        keyViews = new ImageView[10];
        keyIds = new ArrayList<>();
        digits = new int[6];

        // Dial views image_pass_1 to image_pass_6 are looked up by name under the AppVariant
        // package, stored at index 0 to 5, and each starts empty.
        for (int i = 1; i < dialViews.length + 1; i++) {
            String id = "image_pass_" + i;
            int res_id = getResources().getIdentifier(id, "id", AppVariant.getPackageName());
            dialViews[i - 1] = findViewById(res_id);
            selectKey(i - 1, false);
        }

        for (int i = 0; i < keyViews.length; i++) {
            String id = "image_key_" + i;
            int res_id = getResources().getIdentifier(id, "id", AppVariant.getPackageName());
            keyIds.add(res_id);
            keyViews[i] = findViewById(res_id);
            // Each digit key reports to onClick and, when the dark mode value is 1, gets the theme
            // text color as a tint.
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
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            deleteKey.setColorFilter(ThemeUtils.getThemeColor(this, R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }
        deleteKey.setImageResource(R.drawable.keypad_del);

        clearKey = findViewById(R.id.image_key_clear);
        clearKey.setOnClickListener(this);
        clearKey.setImageResource(R.drawable.keypad_cancel);
        if (ThemeUtils.getDarkModeValue(this) == 1) {
            clearKey.setColorFilter(ThemeUtils.getThemeColor(this, R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
        }

        ImageView keypadDiv = this.findViewById(R.id.keypad_div);
        // The divider is optional in the layout, so it is only colored when found.
        if (keypadDiv != null) {
            keypadDiv.setBackgroundColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fafafa_282a2e));
        }
    }

    /**
     * A disabled key also ignores hardware input, because onKeyDown checks isEnabled before
     * acting.
     */
    public final void enableButtons(boolean enable) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("enableButton : " + enable, TAG);
        }
        for (ImageView key : keyViews) {
            key.setEnabled(enable);
        }
        deleteKey.setEnabled(enable);
        clearKey.setEnabled(enable);
    }

    public final void pressDigit(int number) {
        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("handlePressKey : " + pressedCount, TAG);
        }
        selectKey(pressedCount, true);
        digits[pressedCount++] = number;
        if (pressedCount == 6) {
            pressedCount = 0;
            // Digits are combined with the first entered digit as the lowest place
            int password = 0;
            // For typed keys 1,2,3,4,5,6 the sum is 1 + 20 + 300 + 4000 + 50000 + 600000 = 654321.
            for (int i = 0; i < digits.length; i++) {
                password = password + digits[i] * (int) Math.pow(10, i);
            }
            // pressedCount is already back to 0, so the next entry starts at the first dial
            // whatever checkPassword decides.
            checkPassword(password);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_key_clear:
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press clear : " + pressedCount, TAG);
                }
                // Clear empties all dials and restarts the entry; old values in digits are
                // overwritten before they are read again.
                for (int i = 0; i < dialViews.length; i++) {
                    selectKey(i, false);
                }
                pressedCount = 0;
                break;
            case R.id.image_key_del: {
                if (Logger.isVerboseEnabled()) {
                    Logger.logWarning("onClick, press del : " + pressedCount, TAG);
                }
                // Delete steps back one place and empties that dial, so a count of 3 becomes 2 and
                // the third dial clears; at 0 the first dial is simply emptied again.
                if (pressedCount > 0) {
                    pressedCount--;
                }
                selectKey(pressedCount, false);
            }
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
        // When getErrorCount() is 10 or more, key input is not handled here and the event goes
        // straight to the superclass.
        if (getErrorCount() >= 10) {
            return super.onKeyDown(keyCode, event);
        } else if (KeyEvent.KEYCODE_DEL == keyCode) {
            // Same effect as tapping delete, plus the pressed look on the delete view.
            if (deleteKey.isEnabled()) {
                pressByKeyboard(-1);
                if (pressedCount > 0) {
                    pressedCount--;
                }
                selectKey(pressedCount, false);
            }
        } else if (keyCode >= KeyEvent.KEYCODE_0 && KeyEvent.KEYCODE_9 >= keyCode) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
            int tmpKey = keyCode - KeyEvent.KEYCODE_0;
            if (keyViews[tmpKey].isEnabled()) {
                pressByKeyboard(tmpKey);
                pressDigit(tmpKey);
            }
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && KeyEvent.KEYCODE_NUMPAD_9 >= keyCode && event.isNumLockOn()) {
            // Numpad digits count only with NumLock on; otherwise the event just reaches the
            // superclass below.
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
            dialViews[pressed].setBackgroundResource(R.drawable.lifecycle_number_lock_sel_renewal);
        } else {
            dialViews[pressed].setBackgroundResource(R.drawable.lifecycle_number_lock_nor_renewal);
        }
    }

    public final void checkPassword(int password) {
        if (hasFirstEntry) {
            // On a match, the code is saved as its decimal string, the show-lock and leave-time
            // flags are cleared, and SCREEN_LOCK_STYLE is set to 0 before RESULT_OK.
            if (password == firstPassword) {
                String tmpPw = Integer.toString(password);
                lifeCycleModule.setPw(tmpPw);

                Logger.logError("TM_LOG_LOCK number setShowLock - F", TAG);
                lifeCycleModule.setShowLock(false);
                lifeCycleModule.setLeaveTime(false);
                // The lock-enable step runs only with the local DB encryption flag on, a security
                // module present and no lock change.
                if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled() && ModuleManager.getInstance().getSecurityModule() != null && !lockChange) {
                    ProfileRestoreHelper.handleLockEnable(true);
                }
                PolicyManager.getInstance().putValue(PreferenceKey.SCREEN_LOCK_STYLE, 0);
                setResult(RESULT_OK);
                finish();
            } else {
                // On a mismatch hasFirstEntry stays true and the keypad is disabled; in this class
                // only onLockTimeout enables it again, which also returns to the first entry.
                Logger.logError("TM_LOG_LOCK number not match", TAG);
                startDelayedVibration();
                enableButtons(false);
                wrongPwText.setText(getString(R.string.lock_register_confirm_wrong_password));
                wrongPwText.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.logError("TM_LOG_LOCK number set new", TAG);
            // onLockTimeout clears hasFirstEntry and sets the input title, so it must run before
            // the lines below; reversed, the screen would ask for the first entry again.
            onLockTimeout();
            firstPassword = password;
            hasFirstEntry = true;
            titleView.setText(R.string.lock_register_confirm_txt);
            wrongPwText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLockCleared() {
        Logger.logError("Lock Migration Success : " + lockSetOff, TAG);
        if (lockSetOff) {
            ProfileRestoreHelper.handleLockEnable(false);
        }
    }

    public void dismissWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onLockTimeout() {
        // previousKey keeps its value here, so the same key's pressed look is simply cleared again
        // on a later call.
        enableButtons(true);
        for (int i = 0; i < dialViews.length; i++) {
            selectKey(i, false);
        }
        if (previousKey != 100) {
            setKeyPressed(previousKey, false);
        }

        hasFirstEntry = false;
        titleView.setText(R.string.lock_register_input_txt);
    }

    @Override
    public void onBackPressed() {
        Logger.logError("NLA Back", TAG);
        // Back goes to the superclass for the task root, for a set or change flow with a lock
        // enabled, or before the main screen; otherwise the app leaves the foreground and its
        // process is ended.
        if (isTaskRoot()) {
            Logger.logError("NLA Back - 1", TAG);
            super.onBackPressed();
        } else if (MigratoryUtils.isLockEnabled() && (lockSet || lockChange)) {
            Logger.logError("NLA Back - 4", TAG);
            super.onBackPressed();
        } else if (beforeMain) {
            Logger.logError("NLA Back - 2", TAG);
            super.onBackPressed();
        } else {
            Logger.logError("NLA Back - 3", TAG);
            moveTaskToBack(true);
            try {
                // If finishing the affinity throws, only this activity finishes; the process kill
                // runs either way.
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
                Logger.logError("NLA Back Exception- 3", TAG);
                finish();
            }
            ProfileRestoreHelper.killAppProcess();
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
}
