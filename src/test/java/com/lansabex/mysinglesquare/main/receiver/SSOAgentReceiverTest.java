/*
 * Checks that the SSO agent's password-change broadcast replaces the password that opens the
 * letter lock screen. Before each test, a binder is registered under the agent's component name so
 * the app's bind reaches it, and the manager's binding fields are reset. The test sets a local
 * password, opens the lock screen, puts a new hashed password on the agent and sends the change
 * broadcast. It then types the old password and then the new one. Only the new password may finish
 * the lock with RESULT_OK. Teardown resets each piece of static and preference state the test
 * touched.
 */
package com.lansabex.mysinglesquare.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.sso.SsoAgentService;
import unnamed.ConfigKey;
import unnamed.LifecycleLockManager;
import unnamed.MigratoryUtils;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.SsoAgentManager;

/**
 * The password that the SSO agent app shares with its apps changes: the agent's broadcast makes
 * the app fetch the new one from the agent, and the password lock then opens with it, not with
 * the old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SSOAgentReceiverTest {

    /**
     * With the component name and binder registered on the shadow application, bindService for the
     * agent connects in Robolectric. Clearing isBound and ssoAgent makes the manager bind again
     * rather than keep a binder from an earlier test.
     */
    @Before
    public void theSsoAgentAppIsOnTheDevice() {
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName("com.lansabex.sso.agent", SsoAgentService.class.getName()), new SsoAgentService.AgentBinder());
        SsoAgentManager.getInstance().isBound = false;
        SsoAgentManager.getInstance().ssoAgent = null;
    }

    /**
     * Undoes the agent's static password, the manager's binding, the lock style policy and the
     * stored preferences, all of which outlive a single test.
     */
    @After
    public void tearDown() {
        SsoAgentService.lockPassword = null;
        SsoAgentManager.getInstance().isBound = false;
        SsoAgentManager.getInstance().ssoAgent = null;
        PolicyManager.getInstance().removeValue(PreferenceKey.SCREEN_LOCK_STYLE);
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void theAgentsNewPasswordOpensTheLockAndTheOldOneNoLonger() {
        Context context = ApplicationProvider.getApplicationContext();
        LifecycleLockManager.setPassword("Blue7sky");
        PolicyManager.getInstance().putValue(PreferenceKey.SCREEN_LOCK_STYLE, 1);
        // setup() runs the activity through create, start and resume; the idle that follows runs
        // what those steps posted to the main looper.
        LockLetterActivity lock = Robolectric.buildActivity(LockLetterActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the agent shares the lock password in the form that its apps keep it (the SSO hash of
        // LifecycleLockManager: the password, the SSO device id and the reversed password)
        String device = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_DEVICE_ID);
        StringBuffer shared = new StringBuffer("Green5sea");
        SsoAgentService.lockPassword = MigratoryUtils.sha256Hex(shared + device + shared.reverse() + shared.reverse() + device + shared.reverse());
        // The broadcast alone carries no password. The idle below lets the receiver fetch the new
        // one from the bound agent.
        context.sendBroadcast(new Intent("com.lansabex.sso.agent.ACTION_PASS_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();

        // The old password is tried first: a wrong password leaves the activity open, so the new
        // one can still be tried on the same screen afterwards. In the other order the lock would
        // already be gone.
        lock.passwordField.setText("Blue7sky");
        lock.confirmButton.performClick();
        assertFalse(lock.isFinishing());

        lock.passwordField.setText("Green5sea");
        lock.confirmButton.performClick();
        assertTrue(lock.isFinishing());
        // The shadow keeps the code passed to setResult, so the test can read it after the
        // activity has finished.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
