package com.lansabex.mysinglesquare.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ConfigKey;
import unnamed.LifecycleLockManager;
import unnamed.PolicyManager;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;

/**
 * The phone shutting down forgets when the app was last used, so the first screen after the
 * restart asks for the PIN at once, even within the lock interval.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ShutDownReceiverTest {

    @After
    public void tearDown() {
        ProfileRestoreHelper.handleLockEnable(false);
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void afterAShutdownTheFirstScreenAsksForThePin() {
        Application app = RuntimeEnvironment.getApplication();
        // a registered user with a PIN lock, who used the app a moment ago
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        LifecycleLockManager.setPassword("258013");
        ProfileRestoreHelper.handleLockEnable(true);
        LifecycleLockManager.setLeaveTime(false);

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(LockNumberActivity.class.getName(), lock.getComponent().getClassName());
    }
}
