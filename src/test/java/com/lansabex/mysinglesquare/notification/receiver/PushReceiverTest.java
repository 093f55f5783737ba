package com.lansabex.mysinglesquare.notification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.service.quickpanel.QuickPanelUpdateService;
import com.lansabex.mysinglesquare.notification.service.PushReceiverService;
import com.sylador.client.android.service.SylaDorService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.http.Store;
import stubs.push.PushServer;
import unnamed.ConfigKey;
import unnamed.LoginRequests;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;

/**
 * An urgent notice published on the push server stand-in to the signed-in user ends as the urgent
 * notification, through the app's own parts: the network's connectivity broadcast -> NetStateReceiver's
 * server discovery (/prov on the HTTP stand-in, which names the push server) -> startSylaDorClient ->
 * push client (SylaDorService, subscribed to the user's subject) -> PushListener's com.lansabex.push.onmessage broadcast ->
 * the manifest's PushReceiver -> PushReceiverService (room id 101 = urgent notice start) ->
 * ChatNotiManager.sendQuickPanel -> QuickPanelUpdateService (set by GlobalApplication) -> posted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private PushServer server;
	private ServiceController<SylaDorService> client;
	private ServiceController<PushReceiverService> receiverService;
	private ServiceController<QuickPanelUpdateService> panelService;
	private LoginServerStandIn login;
	private String gldDevAddress;

	@After
	public void tearDown() {
		if (panelService != null) {
			panelService.destroy();
		}
		if (receiverService != null) {
			receiverService.destroy();
		}
		if (client != null) {
			client.destroy();
		}
		if (server != null) {
			server.stop();
		}
		if (login != null) {
			// the discovery reply named a messaging server: leave no connection to it to later tests
			BlueTcpProxyControl.getInstance().stop();
			ModuleManager.getInstance().getMessagingModule().resetAllTCPQueue();
			login.stop();
			NetworkConstantCommon.GLD_DEV_ADDRESS = gldDevAddress;
		}
		PolicyManager.clearInstance();
		SecurityPreferences2.clearInstance();
		HttpServerWhat.clearCache();
	}

	@Test
	public void anUrgentNoticePushEndsAsAPostedNotification() throws Exception {
		server = new PushServer(0).start();
		server.setVerbose(false);
		// server discovery (a development server on this machine, so the push runs unencrypted) names the push server
		login = LoginServerStandIn.start();
		login.http.setPushServer("127.0.0.1:" + server.port());
		gldDevAddress = NetworkConstantCommon.GLD_DEV_ADDRESS;
		NetworkConstantCommon.GLD_DEV_ADDRESS = login.http.baseUrl();

		PolicyManager policy = PolicyManager.getInstance();
		policy.setValue(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE, "YES");
		policy.setValue(PreferenceKey.SERVER_GLD_ADDRESS, login.http.baseUrl());
		HttpServerWhat.clearCache();
		// a signed-in user on a registered device whose chat list has been fetched
		Store.User me = login.http.store.addUser("me@example.com", "pw");
		LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
		SecurityPreferences2.getInstance().setValue(ConfigKey.USER_ID, me.id);
		SecurityPreferences2.getInstance().setValue(ConfigKey.DEVICE_ID, 7L);
		policy.setValue(PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME, System.currentTimeMillis());
		String subject = "/mysingle/SQ/P/" + me.id + "_7";

		// the device's network is up: the system's connectivity broadcast (sticky on a device, so the app's
		// receiver gets it as it registers) asks discovery again, and its reply starts the push client
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent clientIntent = null;
		long deadline = System.currentTimeMillis() + 10000;
		while (clientIntent == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			clientIntent = startedService(app, SylaDorService.class);
			Thread.sleep(20);
		}
		assertNotNull("the push client was not started", clientIntent);
		client = Robolectric.buildService(SylaDorService.class, clientIntent).create().startCommand(0, 1);

		deadline = System.currentTimeMillis() + 10000;
		while (server.subscriberCount(subject) == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(1, server.subscriberCount(subject));

		String payload = "{\"message\":\"urgent-ko\",\"message_eng\":\"Evacuate building B\",\"sentTime\":\"1700000000000\","
				+ "\"msgType\":\"5\",\"senderID\":\"1\",\"msgID\":\"77\",\"sender\":\"admin\",\"truncated\":\"false\","
				+ "\"active\":\"true\",\"chatroomID\":\"101\",\"receiverID\":\"" + me.id + "\",\"deviceID\":\"7\",\"notiType\":\"0\","
				+ "\"chatType\":\"single\"}";
		assertEquals(1, server.publish(subject, payload, null, null));

		// the listener broadcasts from the client's thread; the manifest receiver runs on the main looper
		Intent receiverIntent = null;
		deadline = System.currentTimeMillis() + 10000;
		while (receiverIntent == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			receiverIntent = startedService(app, PushReceiverService.class);
			Thread.sleep(20);
		}
		assertNotNull("PushReceiver did not start PushReceiverService", receiverIntent);
		assertEquals(payload, receiverIntent.getStringExtra("PUSHDATA"));

		receiverService = Robolectric.buildService(PushReceiverService.class, receiverIntent).create().startCommand(0, 1);
		Intent panelIntent = null;
		deadline = System.currentTimeMillis() + 10000;
		while (panelIntent == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			panelIntent = startedService(app, QuickPanelUpdateService.class);
			Thread.sleep(20);
		}
		assertNotNull("the urgent notice did not reach the quick-panel service", panelIntent);
		assertEquals(77L, ((Long) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_ID)).longValue());

		panelService = Robolectric.buildService(QuickPanelUpdateService.class, panelIntent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = null;
		deadline = System.currentTimeMillis() + 10000;
		while (posted == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			posted = shadowOf(nm).getNotification(508159194);
			Thread.sleep(20);
		}
		assertNotNull("no urgent notification was posted", posted);
		assertEquals("Evacuate building B", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void aOneToOnePushWithAnEmptyReceiverAsksForTheUnreadMessages() throws Exception {
		// a signed-in user on a registered device
		SecurityPreferences2.getInstance().setValue(ConfigKey.USER_ID, 5L);
		SecurityPreferences2.getInstance().setValue(ConfigKey.DEVICE_ID, 7L);
		Application app = RuntimeEnvironment.getApplication();

		// another user's one-to-one message whose receiver id came empty
		String payload = "{\"message\":\"hello\",\"sentTime\":\"1700000000000\",\"msgType\":\"5\",\"senderID\":\"9\","
				+ "\"msgID\":\"78\",\"sender\":\"kim\",\"truncated\":\"false\",\"active\":\"true\",\"chatroomID\":\"4321\","
				+ "\"receiverID\":\"\",\"deviceID\":\"7\",\"notiType\":\"0\",\"chatType\":\"single\"}";
		app.sendBroadcast(new Intent("com.lansabex.push.onmessage").putExtra("PUSHDATA", payload));
		shadowOf(Looper.getMainLooper()).idle();
		Intent receiverIntent = startedService(app, PushReceiverService.class);
		assertNotNull("PushReceiver did not start PushReceiverService", receiverIntent);

		receiverService = Robolectric.buildService(PushReceiverService.class, receiverIntent).create().startCommand(0, 1);
		Intent restart = null;
		long deadline = System.currentTimeMillis() + 10000;
		while (restart == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if ("com.lansabex.push.pushrestart".equals(sent.getAction())) {
					restart = sent;
				}
			}
			Thread.sleep(20);
		}
		assertNotNull("the push was not handled", restart);
	}

	/** The teams module's push deregistration drops the push token: it answers with the drop's outcome, not a token. */
	@Test
	public void theTeamsPushDeregistrationDropsTheToken() throws Exception {
		final Message[] answer = new Message[1];
		new com.lansabex.teams.notification.module.NotificationModuleImpl().deregisterGCM(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		}, 3);
		long deadline = System.currentTimeMillis() + 10000;
		while (answer[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no answer", answer[0]);
		assertTrue("answered " + answer[0].obj, answer[0].obj instanceof Boolean);
	}

	private static Intent startedService(Application app, Class<?> cls) {
		Intent found = null;
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				found = intent;
			}
		}
		return found;
	}
}
