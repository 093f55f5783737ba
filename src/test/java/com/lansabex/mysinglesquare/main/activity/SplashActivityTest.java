package com.lansabex.mysinglesquare.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import unnamed.ConfigKey;
import unnamed.LifecycleLockManager;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.SettingKey;
import unnamed.SettingsCategory;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SplashActivityTest {

	private LoginServerStandIn server;

	/** The server that the registration's discovery found (the start asks it for the feature policy). */
	@Before
	public void startTheServer() throws Exception {
		server = LoginServerStandIn.start();
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_GLD_ADDRESS, server.http.baseUrl());
		HttpServerWhat.clearCache();
	}

	@After
	public void forgetTheCachedPreferences() {
		LauncherActivityTest.finishBackgroundWork();
		server.stop();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_GLD_ADDRESS);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		HttpServerWhat.clearCache();
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
	}

	@Test
	public void aRegisteredUserWithALockGoesOnToTheMainScreen() throws Exception {
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setBrand("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// what registration and the lock set-up left behind on an earlier start
		SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
		SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
		SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
		SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
		LifecycleLockManager.setLockEnable(true);
		LifecycleLockManager.setPassword("1234");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Intent next = null;
		// the feature policy comes from the server on the app's own thread
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(BottomNavigationMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
