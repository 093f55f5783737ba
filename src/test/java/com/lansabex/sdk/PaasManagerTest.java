package com.lansabex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CPaasCore;

/**
 * The app's start (GlobalApplication.onCreate) initialises the video chat engine's manager: it is bound
 * to the application, registered as the engine's host, and its service checks work before any meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class PaasManagerTest {

	@Test
	public void theAppStartInitialisesTheVideoChatManager() {
		Application app = RuntimeEnvironment.getApplication();

		assertSame(app, PaasManager.mApplication);
		assertSame(app.getApplicationContext(), PaasManager.getInstance().getContext());
		assertSame(PaasManager.getInstance(), CPaasCore.hostInterface);
		// reads the running services through the context set at start (NullPointerException before)
		assertFalse(PaasManager.isChannelServiceRunning());
	}
}
