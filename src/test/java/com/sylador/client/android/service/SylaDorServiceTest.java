/*
 * Checks that subjects passed to the client's static subscribe and unsubscribe calls end up in the
 * service's configured list. Each test creates the service first so those calls have a service to
 * reach, and idles the main looper so the posted work runs before the list is read.
 */
package com.sylador.client.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.sylador.client.InvalidSubjectException;
import com.sylador.client.SylaDorClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class SylaDorServiceTest {

	@Test
	public void subjectsSubscribedThroughTheClientAreKeptByTheService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(SylaDorService.class).create();

		SylaDorClient.subscribe(app, Arrays.asList("/mysingle/SQ/P/42_7", "/mysingle/SQ/G/3"));
		shadowOf(Looper.getMainLooper()).idle();
		// The subjects were given P then G but come back G first, so this assertion depends on
		// that order.
		assertEquals(Arrays.asList("/mysingle/SQ/G/3", "/mysingle/SQ/P/42_7"), SylaDorClient.getConfiguredSubjects(app));

		SylaDorClient.unsubscribe(app, Collections.singletonList("/mysingle/SQ/G/3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("/mysingle/SQ/P/42_7"), SylaDorClient.getConfiguredSubjects(app));
	}

	@Test
	public void anInvalidSubjectIsRefusedAndNothingIsStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(SylaDorService.class).create();

		try {
			// One wildcard subject makes the whole call throw, and afterwards the list is empty,
			// so the valid subject in the same call is not stored either.
			SylaDorClient.subscribe(app, Arrays.asList("/mysingle/SQ/P/42_7", "/mysingle/SQ/*"));
			fail("a wildcard subject must be refused");
		} catch (InvalidSubjectException expected) {
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SylaDorClient.getConfiguredSubjects(app).isEmpty());
	}
}
