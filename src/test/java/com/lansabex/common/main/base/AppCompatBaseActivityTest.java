/*
 * Drives SettingActivity, a screen built on AppCompatBaseActivity, through Robolectric after
 * putting shared singletons into a given state: ConfigManager policy, lock settings in
 * SecurityPreferences2 and LifecycleLockManager, and the FlipMirrorManager connection. Because
 * these singletons outlive a single test, tearDown resets each one, so one test's state does not
 * leak into the next. Each test reads its result from the window: the FLAG_SECURE bit, the next
 * started activity, or a WaterMarkBaseView in the view tree.
 */
package com.lansabex.common.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.lansabex.common.watermark.WaterMarkBaseView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.FlipMirrorManager;
import unnamed.LifecycleLockManager;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.TeamsPolicyProvider;

/**
 * What every screen of the app inherits from its base activity: screen capture follows the tenant
 * policy, a screen returned to after the lock interval hands over to the lock screen, and a screen
 * mirrored to a flip board carries the watermark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AppCompatBaseActivityTest {

    @After
    public void tearDown() {
        // Drops the mirror connection that the watermark test sets up.
        FlipMirrorManager.getInstance().setFlipDisconnected();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_SCREEN_CAPTURE);
        // Reloads ConfigManager after the policy value is removed, so the value stored by the
        // screen capture test is not kept.
        ConfigManager.getInstance().reload();
        ProfileRestoreHelper.handleLockEnable(false);
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        SecurityPreferences2.getInstance().clearAll();
    }

    private static boolean isSecure(AppCompatBaseActivity screen) {
        // Tests the FLAG_SECURE bit in the window's layout params; when it is set, the platform
        // blocks screenshots and screen recording of the window.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void screenCaptureIsBlockedUnlessThePolicyAllowsIt() {
        // With no policy value stored, the window is expected to be secured by default.
        SettingActivity blocked = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(isSecure(blocked));

        // the tenant's feature policy allows screen capture
        ConfigManager.getInstance().updatePolicy("47", "YES");
        // A new activity is built after the reload; the first one is not checked again.
        ConfigManager.getInstance().reload();
        SettingActivity allowed = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(false, isSecure(allowed));
    }

    @Test
    public void aScreenReturnedToAfterTheLockIntervalHandsOverToTheLockScreen() {
        // a registered user who set a PIN lock
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        // A PIN and an enabled lock are both set, on top of the device and user ids that mark the
        // user as registered.
        LifecycleLockManager.setPassword("258013");
        ProfileRestoreHelper.handleLockEnable(true);

        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class);
        // A leave time is recorded just before setup, so the first resume comes within the
        // interval and no lock screen is expected.
        LifecycleLockManager.setLeaveTime(false);
        screen.setup();
        // used within the interval: no lock
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen.pause().stop();
        LifecycleLockManager.setLeaveTime(false);
        // Moves Robolectric's system clock 31 minutes past the leave time recorded just above, so
        // the next resume falls outside the lock interval.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        // restart, start and resume replay the return to the screen, and this is where the lock
        // screen is expected to start.
        screen.restart().start().resume();

        // The lock screen is started as another activity, so it shows up as the next started
        // intent.
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(LockNumberActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void aScreenMirroredToAFlipBoardShowsTheWatermark() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // the flip board's token was confirmed: the mirror connection is up
        FlipMirrorManager.getInstance().setFlipConnected();
        // Runs the main looper's queued work, so the connection change reaches the screen before
        // the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        WaterMarkBaseView watermark = find(screen.getWindow().getDecorView());
        assertNotNull(watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());
    }

    /**
     * Depth-first search of the view tree; returns the first WaterMarkBaseView found, or null.
     */
    private static WaterMarkBaseView find(View view) {
        if (view instanceof WaterMarkBaseView) {
            return (WaterMarkBaseView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WaterMarkBaseView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
