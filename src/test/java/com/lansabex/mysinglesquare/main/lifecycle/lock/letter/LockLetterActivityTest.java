/*
 * One Robolectric test sets the password "Blue7sky" through LifecycleLockManager and stores lock
 * style 1 in the policy. It then builds LockLetterActivity from the start's lock intent and types
 * into passwordField before clicking confirmButton. A different password keeps the activity open
 * and shows wrongPwText; the matching one finishes it with RESULT_OK. Teardown removes the lock
 * style and clears the security preferences, so no password reaches later tests.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.letter;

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

import unnamed.LifecycleLockManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;

/**
 * The password lock: with a password lock set (as the lock settings leave it), the lock screen
 * that the start opens is the password screen; a wrong password is refused, the right one opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LockLetterActivityTest {

    @After
    public void tearDown() {
        PolicyManager.getInstance().removeValue(PreferenceKey.SCREEN_LOCK_STYLE);
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpens() {
        Context context = ApplicationProvider.getApplicationContext();
        LifecycleLockManager.setPassword("Blue7sky");
        PolicyManager.getInstance().putValue(PreferenceKey.SCREEN_LOCK_STYLE, 1);

        LockLetterActivity lock = Robolectric.buildActivity(LockLetterActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup().get();
        // The asserts follow each click with no looper idle, so the click handler checks the
        // password and finishes the activity within the click itself.
        lock.passwordField.setText("Red3moon");
        lock.confirmButton.performClick();
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.wrongPwText.getVisibility());

        lock.passwordField.setText("Blue7sky");
        lock.confirmButton.performClick();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(lock).getResultCode());
    }
}
