/*
 * Drives the push client against a push server started in the same process. setUp starts the
 * server and installs an application listener that copies every message and status into blocking
 * queues; the tests then poll those queues with timeouts, because delivery happens off the test
 * thread. connect() configures a client and starts the service Robolectric captured, then waits
 * until the server counts one subscriber for SUBJECT. The ClientCore tests skip the service and
 * talk to the server directly. tearDown destroys the service, if one was built, before stopping
 * the server.
 */
package com.sylador.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sylador.client.android.service.SylaDorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.push.PushServer;

/**
 * The push client as the app starts it (a SylaDorClient handed to SylaDorService, the application's
 * service listener) against the push server stand-in started in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SylaDorApplication.class)
public class SylaDorClientTest {

    /**
     * The one subject every test subscribes to and publishes on, so subscriber counts and received
     * subjects are compared against it.
     */
    private static final String SUBJECT = "/mysingle/SQ/P/42_7";

    private PushServer server;
    private ServiceController<SylaDorService> service;
    /**
     * Both queues are filled from listener callbacks and drained with timed polls, so a missing
     * delivery ends in a null after 10 s instead of a hang.
     */
    private final BlockingQueue<SylaDorMessage> messages = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The server is given port 0, and every address in the tests is later built from
        // server.port(), so no test depends on a fixed port.
        server = new PushServer(0).start();
        server.setVerbose(false);
        SylaDorApplication app = ApplicationProvider.getApplicationContext();
        app.setServiceListener(new SylaDorListener() {
            @Override
            public void onMessage(SylaDorMessage message) {
                messages.offer(message);
            }

            @Override
            public void onStatus(String status, String info) {
                // A status is stored as its name, a space and its info, so checks compare whole
                // strings such as "NOTIFY_PUBLISH_OK req-1".
                statuses.offer(status + " " + info);
            }
        });
    }

    @After
    public void tearDown() {
        // The service is still null in tests that never call connect(), such as the ClientCore
        // ones.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Connects as MigratoryUtils.startSylaDorClient does and waits for the subscription. */
    private void connect() throws Exception {
        SylaDorApplication app = ApplicationProvider.getApplicationContext();
        List<String> subjects = Collections.singletonList(SUBJECT);
        SylaDorClient client = new SylaDorClient();
        client.setSubjects(subjects);
        client.setEncryption(false);
        client.setServers(new String[]{"127.0.0.1:" + server.port()});
        client.setEntitlementToken("FORTEST");
        client.setNumberOfHistoricalMessages(1);
        client.setLogLevel(SylaDorLogLevel.TRACE);
        // connect only asks the system to start the service; Robolectric records that request
        // without running it.
        client.connect(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // The recorded intent is used to build the service and run onCreate and onStartCommand, so
        // the service gets the same intent the app would give it.
        service = Robolectric.buildService(SylaDorService.class, started).create().startCommand(0, 1);

        // The server is polled every 20 ms for up to 10 s; if no subscription arrives, the
        // assertion after the loop fails with the count it saw.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.subscriberCount(SUBJECT) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, server.subscriberCount(SUBJECT));
    }

    @Test
    public void payloadPublishedThroughServerReachesServiceListener() throws Exception {
        connect();

        // publish returns how many subscribers it reached, here the one client; the escaped quotes
        // in the payload check that content arrives unchanged.
        assertEquals(1, server.publish(SUBJECT, "{\"type\":\"chat\",\"msg\":\"hello \\\"push\\\"\"}", null, null));

        SylaDorMessage received = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no push reached the listener; statuses: " + statuses, received);
        assertEquals(SUBJECT, received.getSubject());
        assertEquals("{\"type\":\"chat\",\"msg\":\"hello \\\"push\\\"\"}", received.getContent());
    }

    @Test
    public void clientPublishIsConfirmedAndDeliveredToSubscribers() throws Exception {
        connect();
        SylaDorApplication app = ApplicationProvider.getApplicationContext();

        SylaDorClient.publish(app, new SylaDorMessage(SUBJECT, "read:1001", "req-1"));
        // Idling the main looper runs the work the static publish posted, which is what sends the
        // message to the server.
        shadowOf(Looper.getMainLooper()).idle();

        SylaDorMessage received = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("the published message was not delivered; statuses: " + statuses, received);
        assertEquals("read:1001", received.getContent());
        String status;
        // Other statuses can arrive first, so the loop skips them until the first NOTIFY_PUBLISH_
        // status or a 10 s timeout, which leaves null and fails the next assertion.
        do {
            status = statuses.poll(10, TimeUnit.SECONDS);
        } while (status != null && !status.startsWith("NOTIFY_PUBLISH_"));
        // The status info carries the request id given to the message, so "req-1" ties the
        // confirmation to this publish.
        assertEquals("NOTIFY_PUBLISH_OK req-1", status);
    }

    @Test
    public void pushesMissedWhileDisconnectedAreRecoveredOnReconnect() throws Exception {
        connect();
        server.publish(SUBJECT, "one", null, null);
        assertEquals("one", messages.poll(10, TimeUnit.SECONDS).getContent());

        server.disconnectClients();
        waitFor(() -> server.subscriberCount(SUBJECT) == 0);
        // With the client cut off, both publishes reach no live subscriber (count 0); the test
        // then expects the reconnect to recover both.
        assertEquals(0, server.publish(SUBJECT, "two", null, null));
        assertEquals(0, server.publish(SUBJECT, "three", null, null));

        SylaDorApplication app = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A one-slot array holds the match because the lambda cannot assign a local variable.
        ShadowAlarmManager.ScheduledAlarm[] reconnect = new ShadowAlarmManager.ScheduledAlarm[1];
        waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // The reconnect alarm is found by the log info its PendingIntent carries, since
                // other alarms may also be scheduled.
                String info = shadowOf(a.operation).getSavedIntent().getStringExtra("param_alarm_log_info");
                if (info != null && info.startsWith("setReconnectAlarm")) {
                    reconnect[0] = a;
                    return true;
                }
            }
            return false;
        });
        // Firing the alarm directly skips its delay; idling the main looper then runs the
        // reconnect it triggers.
        alarms.fireAlarm(reconnect[0]);
        shadowOf(Looper.getMainLooper()).idle();

        SylaDorMessage first = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing recovered after the reconnect; statuses: " + statuses, first);
        // The missed pushes must come back in publish order, "two" before "three".
        assertEquals("two", first.getContent());
        assertEquals("three", messages.poll(10, TimeUnit.SECONDS).getContent());
    }

    @Test
    public void httpChosenAfterWebSocketIsKept() {
        ClientCore core = new ClientCore(ApplicationProvider.getApplicationContext());
        // Transports are named by strings; the later call to setTransport has to override the
        // earlier one, which is why the config is expected to report HTTP.
        core.setTransport("TRANSPORT_WEBSOCKET");
        core.setTransport("TRANSPORT_HTTP");
        assertEquals(TransportType.HTTP, core.config.getTransport());
    }

    @Test
    public void serversRejectedAtStartCanBeSetAgain() throws Exception {
        ClientCore core = new ClientCore(ApplicationProvider.getApplicationContext());
        // Port 99999 is above the largest TCP port, 65535, and the call is expected to throw
        // UnknownHostException; the next call checks that the same core still accepts a valid
        // server list afterwards.
        assertThrows(UnknownHostException.class, () -> core.connectServers(new String[]{"127.0.0.1:99999"}, null));
        core.connectServers(new String[]{"127.0.0.1:" + server.port()}, null);
        core.dispose(new LogEventsWrapper());
    }

    @Test
    public void anHttpClientBesideAWebSocketOneGetsItsPushes() throws Exception {
        // A second core connects over WebSocket first; connect() still expects exactly one
        // subscriber for SUBJECT, and the push must reach the application's client beside it.
        ClientCore webSocket = new ClientCore(ApplicationProvider.getApplicationContext());
        webSocket.setTransport("TRANSPORT_WEBSOCKET");
        webSocket.connectServers(new String[]{"127.0.0.1:" + server.port()}, null);
        connect();
        server.publish(SUBJECT, "one", null, null);
        assertEquals("one", messages.poll(10, TimeUnit.SECONDS).getContent());
        webSocket.dispose(new LogEventsWrapper());
    }

    /**
     * Checks the condition before each 20 ms sleep, so a condition that is already true returns at
     * once; after 10 s the assertion fails with "timed out".
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
