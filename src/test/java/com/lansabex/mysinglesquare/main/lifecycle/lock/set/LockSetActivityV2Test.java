/*
 * Drives the password-lock setup screen under Robolectric. Each test builds the activity, idles
 * the main looper so its lock fragment is laid out, types into the fragment's fields through
 * typeInto and clicks Done, then checks the button state, the confirm section, the activity result
 * and the stored password. The last test starts instead from the register screen's password
 * button. tearDown resets the lock style, the security preferences and the user name that the
 * tests change, so no test sees another's state.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.ClickGuard;
import unnamed.ConfigKey;
import unnamed.DeviceUtil;
import unnamed.LifecycleLockManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;

/**
 * Setting a password lock: the new password is typed, Done moves to the confirm step, the same
 * password typed again is kept as the lock and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LockSetActivityV2Test {

    /**
     * Runs after every test, so a lock stored by one test does not carry into the next.
     */
    @After
    public void tearDown() {
        PolicyManager.getInstance().removeValue(PreferenceKey.SCREEN_LOCK_STYLE);
        SecurityPreferences2.getInstance().clearAll();
        DeviceUtil.setUserName("");
    }

    @Test
    public void aPasswordTypedTwiceBecomesTheLock() {
        // the signed-in user, whose name the password must not match
        DeviceUtil.setUserName("me@example.com");
        LockSetActivityV2 activity = Robolectric.buildActivity(LockSetActivityV2.class).setup().get();
        // setup() has run create, start and resume; idling runs the work they posted, so the
        // fragment's view exists before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.lockScreenFragment.getView();

        typeInto(root, R.id.input_pw_field, "Blue7sky");
        View done = root.findViewById(R.id.button_done);
        // Done is checked right after setText without idling the looper, so the test relies on the
        // field's text listeners updating the button at once.
        assertTrue(done.isEnabled());
        done.performClick();
        // The same Done button is reused: its first click only opens the confirm section, and the
        // second click below saves the password.
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_layout_confirm_password).getVisibility());

        typeInto(root, R.id.confirm_pw_field, "Blue7sky");
        done.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(LifecycleLockManager.checkPassword("Blue7sky"));
    }

    @Test
    public void aPasswordTypedAndErasedLeavesDoneOff() {
        DeviceUtil.setUserName("me@example.com");
        LockSetActivityV2 activity = Robolectric.buildActivity(LockSetActivityV2.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.lockScreenFragment.getView();

        typeInto(root, R.id.input_pw_field, "Blue7sky");
        View done = root.findViewById(R.id.button_done);
        assertTrue(done.isEnabled());
        // Clearing the only field is enough to turn Done off again.
        typeInto(root, R.id.input_pw_field, "");
        assertFalse(done.isEnabled());
    }

    /**
     * The lock register screen with no SSO lock: its password choice, touched, opens this password
     * setup screen.
     */
    @Test
    public void thePasswordChoiceWithoutAnSsoLockOpensThePasswordSetup() {
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, false);
        // The guard is cleared before the click so the click is not dropped, and cleared again in
        // finally so a busy flag left by this screen cannot block later tests.
        ClickGuard.setBusy(false);
        try {
            RegisterLockSetActivity register = Robolectric.buildActivity(RegisterLockSetActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            register.findViewById(R.id.password_button).performClick();

            Intent next = Shadows.shadowOf(register).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(LockSetActivityV2.class.getName(), next.getComponent().getClassName());
        } finally {
            ClickGuard.setBusy(false);
        }
    }

    private static void typeInto(View root, int field, String text) {
        // The row holds a wrapper view whose inner text field carries the clearable_text1 id, so
        // the lookup goes three levels down.
        EditText edit = root.findViewById(field).findViewById(R.id.edit).findViewById(R.id.clearable_text1);
        edit.setText(text);
    }
}
