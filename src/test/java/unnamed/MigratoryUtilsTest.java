/*
 * Runs the push path end to end inside one Robolectric process. It starts an in-process push
 * server on a free port, stores the settings that point the app at it, starts the push client, and
 * drives the recorded service by hand. It then waits for the subscription, publishes one message,
 * and polls the recorded broadcasts for the app's message broadcast. Policy and user caches are
 * cleared afterwards so they do not leak into later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.sylador.client.android.service.SylaDorService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.push.PushServer;

/**
 * A push published on the push server stand-in (in-process, on 127.0.0.1) reaches the push client that
 * MigratoryUtils.startSylaDorClient configures from the app's settings, and the application's PushListener
 * hands it on to the app as the com.lansabex.push.onmessage broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MigratoryUtilsTest {

	/**
	 * The subject carries the same 42 and 7 that the test stores as user and device ids. The test
	 * waits for the client's subscription to it.
	 */
	private static final String SUBJECT = "/mysingle/SQ/P/42_7";

	private PushServer server;
	private ServiceController<SylaDorService> service;

	/**
	 * Each step is guarded because a failing assertion can leave service or server unset. The
	 * static preference caches and the server-address cache are cleared so later tests read fresh
	 * settings.
	 */
	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		if (server != null) {
			server.stop();
		}
		PolicyManager.clearInstance();
		SecurityPreferences2.clearInstance();
		HttpServerWhat.clearCache();
	}

	@Test
	public void aPublishedPushIsHandedOnToTheAppAsAnOnMessageBroadcast() throws Exception {
		// Port 0 lets the system pick a free port. server.port() then gives the port actually
		// bound, which goes into the address below.
		server = new PushServer(0).start();
		server.setVerbose(false);

		PolicyManager policy = PolicyManager.getInstance();
		policy.setValue(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE, "YES");
		policy.setValue(PreferenceKey.SERVER_PUSH_ADDRESS_ONE_ADDRESS1, "127.0.0.1:" + server.port());
		// the dev discovery server: the push client then runs without TLS (the stand-in is plain)
		policy.setValue(PreferenceKey.SERVER_GLD_ADDRESS, NetworkConstantCommon.GLD_DEV_ADDRESS);
		HttpServerWhat.clearCache();
		SecurityPreferences2.getInstance().setValue(ConfigKey.USER_ID, 42L);
		SecurityPreferences2.getInstance().setValue(ConfigKey.DEVICE_ID, 7L);

		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records a started service and does not run it. The loop below finds the
		// recorded intent for SylaDorService and keeps the last match.
		MigratoryUtils.startSylaDorClient();

		Intent started = null;
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent() != null && SylaDorService.class.getName().equals(intent.getComponent().getClassName())) {
				started = intent;
			}
		}
		assertNotNull("startSylaDorClient started no push service", started);
		// Creates the service from that intent and delivers onStartCommand with flags 0 and start
		// id 1, which is what starts the client connecting.
		service = Robolectric.buildService(SylaDorService.class, started).create().startCommand(0, 1);

		// The client connects on its own threads, so this polls wall-clock time for up to 10 s
		// instead of idling the looper.
		long deadline = System.currentTimeMillis() + 10000;
		while (server.subscriberCount(SUBJECT) == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(1, server.subscriberCount(SUBJECT));

		// The count the publish returns must equal the one subscriber seen above.
		assertEquals(1, server.publish(SUBJECT, "{\"chatroomId\":1001,\"msg\":\"hello\"}", null, null));

		Intent pushed = null;
		deadline = System.currentTimeMillis() + 10000;
		while (pushed == null && System.currentTimeMillis() < deadline) {
			// The list is copied before iterating because the client's threads may add broadcasts
			// while the loop runs.
			for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
				if ("com.lansabex.push.onmessage".equals(intent.getAction())) {
					pushed = intent;
				}
			}
			Thread.sleep(20);
		}
		assertNotNull("the push did not reach the app's listener", pushed);
		// The payload must arrive unchanged in the PUSHDATA extra. The broadcast must also be
		// limited to the app's package and include stopped packages.
		assertEquals("{\"chatroomId\":1001,\"msg\":\"hello\"}", pushed.getStringExtra("PUSHDATA"));
		assertEquals(AppVariant.getPackageName(), pushed.getPackage());
		assertTrue((pushed.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
	}
}
