/*
 * Three Robolectric tests drive LockFingerprintActivity through Robolectric's biometric prompt
 * shadow. Each reports a fingerprint feature, stores lock style 2 and builds the activity from
 * ProfileRestoreHelper.getLockStartIntent. Each then plays one prompt outcome: a failed match and
 * then a success, a stop and restart before a success, or a lockout error with an SSO agent
 * package installed. Teardown resets the prompt shadow, clears the security preferences and drops
 * the PolicyManager instance, so no prompt, lock style or SSO flag carries into the next test.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import unnamed.ConfigKey;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;

/**
 * The fingerprint lock: with the fingerprint style chosen, the start's lock screen asks the
 * device's biometric prompt; a finger that does not match leaves the app locked, a matching one
 * opens it, and when the prompt refuses for good an SSO user falls back to the password lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LockFingerprintActivityTest {

    @After
    public void tearDown() {
        ShadowBiometricPrompt.reset();
        SecurityPreferences2.getInstance().clearAll();
        PolicyManager.clearInstance();
    }

    @Test
    public void aWrongFingerIsRefusedAndTheRightOneOpens() {
        Context context = ApplicationProvider.getApplicationContext();
        // Reports a fingerprint sensor on the device.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // the lock style that the lock settings store for the fingerprint lock
        PolicyManager.getInstance().put(PreferenceKey.SCREEN_LOCK_STYLE, 2);

        // With false, the lock start intent must resolve to the fingerprint activity for style 2;
        // this checks the style-to-screen choice before the activity is built.
        Intent start = ProfileRestoreHelper.getLockStartIntent(context, false);
        assertEquals(LockFingerprintActivity.class.getName(), start.getComponent().getClassName());
        LockFingerprintActivity lock = Robolectric.buildActivity(LockFingerprintActivity.class, start).setup().get();
        // setup runs the activity to resumed, and by then the prompt is showing.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());

        // One failed match leaves the session open, so the activity must not finish.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());

        // A success finishes the activity with RESULT_OK.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void leavingTheAppWhileThePromptShowsKeepsTheLockAndAsksAgainOnReturn() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        PolicyManager.getInstance().put(PreferenceKey.SCREEN_LOCK_STYLE, 2);

        ActivityController<LockFingerprintActivity> controller = Robolectric.buildActivity(LockFingerprintActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup();
        LockFingerprintActivity lock = controller.get();
        // the home key: the stop cancels the prompt, which reports the cancel
        controller.pause().stop();
        // Runs the cancel callback that the stop caused; the activity must treat it neither as an
        // unlock nor as a refusal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());

        // back in the app the prompt asks again, and the right finger opens
        controller.restart().start().resume();
        // A current prompt after resume means the activity asked again, since the stop cancelled
        // the earlier prompt.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aRefusedFingerprintFallsBackToThePasswordLockForAnSsoUser() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        PolicyManager.getInstance().put(PreferenceKey.SCREEN_LOCK_STYLE, 2);
        // signed in through the SSO agent app on this device
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.lansabex.sso.agent";
        agent.applicationInfo = new ApplicationInfo();
        agent.applicationInfo.packageName = agent.packageName;
        shadowOf(context.getPackageManager()).installPackage(agent);
        // Set together with the installed agent package, the two conditions this test uses for an
        // SSO user.
        SecurityPreferences2.getInstance().put(ConfigKey.SSO_ACCESS_TOKEN_ENABLE, true);

        LockFingerprintActivity lock = Robolectric.buildActivity(LockFingerprintActivity.class,
                ProfileRestoreHelper.getLockStartIntent(context, false)).setup().get();
        // A lockout error, unlike the single failed match in the first test, ends the prompt with
        // an error.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        shadowOf(Looper.getMainLooper()).idle();

        // The fallback starts LockLetterActivity and gives no RESULT_OK, so the app stays locked
        // until the password is entered.
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LockLetterActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
