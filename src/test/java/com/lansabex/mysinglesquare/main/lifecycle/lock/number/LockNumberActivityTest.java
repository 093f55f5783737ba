package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppVariant;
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

    private static void type(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            int id = activity.getResources().getIdentifier("image_key_" + c, "id", AppVariant.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void aSetPinOpensTheLockScreenAndAWrongOneIsRefused() {
        Context context = ApplicationProvider.getApplicationContext();

        NumberLockSetActivity set = Robolectric.buildActivity(NumberLockSetActivity.class,
                ProfileRestoreHelper.getNumberLockSetIntent(context, true)).setup().get();
        type(set, "258013");
        type(set, "258013");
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
}
