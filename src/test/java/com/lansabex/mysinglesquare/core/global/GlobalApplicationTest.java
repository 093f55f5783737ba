/*
 * Checks under Robolectric, with GlobalApplication configured as the application, that onCreate
 * ran its main-process path to the end. getInstance2 must return the running app, and receivers
 * must be registered for connectivity changes, the push restart action and package-added
 * broadcasts.
 */
package com.lansabex.mysinglesquare.core.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GlobalApplicationTest {

	@Test
	public void onCreateRunsWholeInTheMainProcess() {
		// Robolectric creates the configured application before the test body runs, so its
		// onCreate has already finished here.
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

		// the main-process path: set after the process checks
		assertSame(app, GlobalApplication.getInstance2());
		// the last steps of onCreate: the network receiver, also for the push service's actions
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.lansabex.push.pushrestart")).isEmpty());
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).isEmpty());
	}
}
