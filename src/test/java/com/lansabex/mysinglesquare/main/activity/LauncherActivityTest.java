package com.lansabex.mysinglesquare.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LauncherActivityTest {

	@Before
	public void grantThePermissionsTheStartAsksFor() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * The splash starts the expired-message cleaner as an AsyncTask, which writes the policy preferences under
	 * PolicyManager's lock: it must end before the next test's start resets the preferences under it, or it
	 * waits for a write that never comes while holding that lock.
	 */
	@After
	public void letTheStartsBackgroundWorkEnd() {
		finishBackgroundWork();
	}

	public static void finishBackgroundWork() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10_000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static Intent next(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Presses the button with the given text on the dialog that the activity shows. */
	private static void press(FragmentActivity activity, String text) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
				Button button = find(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text);
				assertNotNull("no button " + text, button);
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no dialog on " + activity);
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static SplashActivity splashFromLauncher() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Intent toSplash = next(launcher);
		assertNotNull(toSplash);
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
	}

	@Test
	public void aNewInstallGoesThroughTheSplashToRegistration() {
		// the device the run stands for: a Samsung phone (the device check stays in force)
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setBrand("samsung");

		SplashActivity splash = splashFromLauncher();
		// a first start shows the permission notice; the user accepts it
		assertNull(next(splash));
		press(splash, splash.getString(com.lansabex.docviewer.R.string.dialog_ok));

		Intent toRegister = next(splash);
		assertNotNull(toRegister);
		assertEquals(RegisterRootActivity.class.getName(), toRegister.getComponent().getClassName());
	}
}
