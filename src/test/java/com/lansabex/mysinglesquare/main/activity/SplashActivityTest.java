package com.lansabex.mysinglesquare.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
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

import unnamed.ChatroomToolbarPresenterTest;
import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.DeviceUtils;
import unnamed.LifecycleLockManager;
import unnamed.MessageBottomSheetDialog;
import unnamed.PolicyKey;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.TeamsPolicyProvider;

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
		// a maintenance window's policies, its proxy flag and the offline mode are static: leave them to no later test
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_MAINTANANCE_ALERT_START_TIME);
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_MAINTANANCE_ALERT_END_TIME);
		ConfigManager.getInstance().applyUpdate();
		BlueTcpProxyControl.getInstance().setPMDurationTimeout(false);
		DeviceUtils.setOfflineMode(false);
	}

	@Test
	public void aRegisteredUserWithALockGoesOnToTheMainScreen() throws Exception {
		Intent next = nextScreenOf(startAsARegisteredUserWithALock());
		assertNotNull(next);
		assertEquals(BottomNavigationMainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The screen that the splash starts next, or null if none within about 60 s. */
	private static Intent nextScreenOf(SplashActivity splash) throws InterruptedException {
		Intent next = null;
		// the feature policy comes from the server on the app's own thread
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * A registered user whose data was left at version 2 by an earlier app: the start migrates it through every later
	 * step, the policy reset and the reprovision time's clearing, on its way to the main screen.
	 */
	@Test
	public void dataLeftAtVersionTwoIsMigratedThroughTheLaterStepsOnTheWayToTheMainScreen() throws Exception {
		PolicyManager.getInstance().putValue(PreferenceKey.DATA_MIGRATION_VER, 2);
		PolicyManager.getInstance().putValue(PreferenceKey.CHECK_REPROVISION_LAST_TIME, 1700000000000L);
		try {
			Intent next = nextScreenOf(startAsARegisteredUserWithALock());
			assertNotNull(next);
			assertEquals(BottomNavigationMainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(0L, PolicyManager.getInstance().getValue(PreferenceKey.CHECK_REPROVISION_LAST_TIME));
			assertEquals(0, PolicyManager.getInstance().getValue(PreferenceKey.DATA_MIGRATION_VER));
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.DATA_MIGRATION_VER);
			PolicyManager.getInstance().removeValue(PreferenceKey.CHECK_REPROVISION_LAST_TIME);
		}
	}

	/**
	 * In a maintenance window (feature policy 7 and 8) with the message server down, the first
	 * announcement's OK leads to the offline announcement, whose confirm opens the main screen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void inAMaintenanceWindowWithoutTheMessageServerTheOfflineAnnouncementOpensTheMainScreen() throws Exception {
		server.http.featurePolicy.put("7", "1");
		server.http.featurePolicy.put("8", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
		try (ServerSocket closed = new ServerSocket(0)) {
			server.http.setMessageServer("127.0.0.1:" + closed.getLocalPort());
		}
		SplashActivity splash = startAsARegisteredUserWithALock();
		MessageBottomSheetDialog first = announcement(splash, R.string.pm_announcement_title);
		// the echo to the message server fails while the user reads it
		for (int i = 0; i < 100 && !DeviceUtils.isOfflineMode(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}
		ChatroomToolbarPresenterTest.tap(first.checkView);
		MessageBottomSheetDialog offline = announcement(splash, R.string.pm_announcement_offline_title);
		ChatroomToolbarPresenterTest.tap(offline.checkView);
		assertEquals(BottomNavigationMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** The splash's announcement sheet with this title, once shown (at most 50 s). */
	private static MessageBottomSheetDialog announcement(SplashActivity splash, int titleResId) throws Exception {
		for (int i = 0; i < 100; i++) {
			Fragment shown = splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.class.getSimpleName());
			if (shown instanceof MessageBottomSheetDialog && ((MessageBottomSheetDialog) shown).titleResId == titleResId) {
				return (MessageBottomSheetDialog) shown;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}
		throw new AssertionError("no announcement " + splash.getString(titleResId));
	}

	/** Starts the splash as a registered user who set a lock on an earlier start. */
	private static SplashActivity startAsARegisteredUserWithALock() {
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

		return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}
}
