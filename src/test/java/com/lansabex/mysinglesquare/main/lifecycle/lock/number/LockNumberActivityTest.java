package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppVariant;
import unnamed.MessageBottomSheetDialog;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;

/**
 * The app's PIN lock: the number lock set-up screen (as registration opens it) takes a PIN twice,
 * then the lock screen that the start opens refuses a wrong PIN and opens on the right one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LockNumberActivityTest {

    @After
    public void tearDown() {
        // the preference cache is static: leave no lock to later tests
        SecurityPreferences2.getInstance().clearAll();
    }

    /** The PIN 258013 typed twice on the set-up screen. */
    private static NumberLockSetActivity setPin(Context context) {
        NumberLockSetActivity set = Robolectric.buildActivity(NumberLockSetActivity.class,
                ProfileRestoreHelper.getNumberLockSetIntent(context, true)).setup().get();
        type(set, "258013");
        type(set, "258013");
        return set;
    }

    private static void type(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            int id = activity.getResources().getIdentifier("image_key_" + c, "id", AppVariant.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void aSetPinOpensTheLockScreenAndAWrongOneIsRefused() {
        Context context = ApplicationProvider.getApplicationContext();

        NumberLockSetActivity set = setPin(context);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());

        LockNumberActivity lock = Robolectric.buildActivity(LockNumberActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup().get();
        type(lock, "111111");
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.wrongPwText.getVisibility());

        // the keypad opens again after the wrong-entry pause
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        type(lock, "258013");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(lock).getResultCode());
    }

    /**
     * On a phone, after five wrong PINs the lock screen shows its over-the-limit sheet, which the back key
     * cannot close: one press of the back key (down and up) sends the app to its finish screen
     * once.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBackKeyOnTheOverTheLimitSheetFinishesTheAppOnce() {
        Context context = ApplicationProvider.getApplicationContext();
        setPin(context);

        LockNumberActivity lock = Robolectric.buildActivity(LockNumberActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup().get();
        try {
            for (int i = 0; i < 5; i++) {
                type(lock, "111111");
                ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            }
            // the over-the-limit sheet is the one that takes the keys
            MessageBottomSheetDialog sheet = null;
            for (Fragment fragment : lock.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MessageBottomSheetDialog && ((MessageBottomSheetDialog) fragment).onKeyListener != null) {
                    sheet = (MessageBottomSheetDialog) fragment;
                }
            }
            assertTrue(sheet != null && sheet.getDialog().isShowing());
            // the starts so far are not the back key's
            while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                continue;
            }

            View window = sheet.getDialog().getWindow().getDecorView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();

            int finishes = 0;
            for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (started.getBooleanExtra("finish", false)) {
                    finishes++;
                }
            }
            assertEquals(1, finishes);
        } finally {
            lock.lifeCycleModule.setErrorCount(0);
        }
    }
}
