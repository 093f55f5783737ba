/*
 * Runs PollReadTask against a local HttpStandIn, whose Store holds users, tokens and devices, and
 * checks how each reply is handled. An unknown device id gives 404 and one bus event, and a
 * registered device gives 200 and no event. An expired token gives 401 and then either a
 * LogoutEvent, when this process is reported in the foreground, or a renewed access token written
 * to SecurityPreferences2. start brings up the server and bus listener before each test. stop
 * tears them down and clears the static preference, policy and server-address caches.
 */
package com.lansabex.teams.core.network.http.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.IHttpServerWhat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import unnamed.ConfigKey;
import unnamed.PolicyKey;
import unnamed.SecurityPreferences2;
import unnamed.TeamsPolicyProvider;
import unnamed.MessageEvents;
import unnamed.Subscribe;
import unnamed.PollReadTask;

/**
 * The teams tasks' shared reply handling: a device that the server no longer knows (deregistered
 * from elsewhere) gets 404 "DeviceID Does Not Exist", which the base task turns into
 * DeviceDeregisteredEvent; a request with a known device goes through untouched; an expired
 * token (401) while the app is in front logs the user out (LogoutEvent); in the background the
 * token is renewed with the stored refresh token instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AbstractTeamsBlueHttpTextTaskTest {

    private HttpStandIn standIn;
    /**
     * Only getServerAddress carries information; the other answers describe a single primary
     * server with no secondary.
     */
    private IHttpServerWhat server;
    private Store.User user;
    /**
     * The assertions read this list right after call() returns, so they pass only if the events
     * have been delivered by then.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Registered on the shared event bus in start and unregistered in stop; it records only the
     * two event types these tests look for.
     */
    public class Listener {
        @Subscribe
        public void onDeviceDeregistered(MessageEvents.DeviceDeregisteredEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onLogout(MessageEvents.LogoutEvent event) {
            events.add(event);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        // Port 0 lets the server take any free port, which start returns and the address below
        // uses.
        final int port = standIn.start(0);
        server = new IHttpServerWhat() {
            @Override public String getServerAddress() { return "http://127.0.0.1:" + port; }
            @Override public boolean isPrimaryInHash() { return true; }
            @Override public boolean isGLDServer() { return false; }
            @Override public boolean hasSecondary() { return false; }
            @Override public void changeSereveType(boolean primaryIn) { }
        };
        // Every test acts as this single user; its id is used to issue tokens and register
        // devices.
        user = standIn.store.addUser("me@example.com", "pw");
        MessageEvents.getEventBus().register(listener);
    }

    @After
    public void stop() {
        MessageEvents.getEventBus().unregister(listener);
        standIn.stop();
        // These values live in static caches, so without clearing them a token or proxy address
        // from one test would reach the next.
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsHttpServerWhat.clearCache();
    }

    private BlueHttpTextResponseEntry readWithDevice(long deviceId) throws Exception {
        // A freshly issued token, so the device id alone decides the reply.
        return read(standIn.store.issueToken(user.id).access, deviceId);
    }

    private BlueHttpTextResponseEntry read(String token, long deviceId) throws Exception {
        BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(server, "/poll/read/list")
                .addHeaderArg("Authorization", "bearer " + token)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(deviceId))
                .addGetArg("chatroomid", "77")
                .setClass(GetPollResultEntry[].class)
                .setXmlParser(BlueJsonParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();
        // Task id "0" and chatroom "77" match the chatroomid query argument. call() runs on the
        // test thread and returns the reply.
        return new PollReadTask(entry, "0", "77").call();
    }

    @Test
    public void unknownDeviceIsReportedAsDeregistered() throws Exception {
        // 424242 was never registered in the Store, so the server answers 404.
        BlueHttpTextResponseEntry res = readWithDevice(424242L);

        assertEquals(404, res.getHttpStatus());
        // Exactly one event is expected; its type is not checked here.
        assertEquals(1, events.size());
    }

    @Test
    public void registeredDeviceGetsItsReply() throws Exception {
        // Registering first gives a device id that the server knows.
        long deviceId = standIn.store.registerDevice(user.id, "duid-1").id;

        BlueHttpTextResponseEntry res = readWithDevice(deviceId);

        assertEquals(200, res.getHttpStatus());
        assertTrue(events.isEmpty());
    }

    @Test
    public void expiredTokenWhileTheAppIsInFrontLogsTheUserOut() throws Exception {
        Context context = CommonApplication.getAppContext();
        // Reporting this process as the foreground one is what the test uses to select the logout
        // outcome.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));
        String token = standIn.store.issueToken(user.id).access;
        // Setting expiresAt to 0 expires the token the Store has just issued.
        standIn.store.accessToken(token).expiresAt = 0;

        BlueHttpTextResponseEntry res = read(token, 0L);

        assertEquals(401, res.getHttpStatus());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof MessageEvents.LogoutEvent);
    }

    @Test
    public void expiredTokenInTheBackgroundIsRenewed() throws Exception {
        Context context = CommonApplication.getAppContext();
        // The screen is reported off and no foreground process is set; that is the state this test
        // treats as background.
        Shadows.shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Both policy keys point at the local server. clearCache drops any address cached before,
        // so the new values are read.
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + standIn.port());
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, standIn.port());
        TeamsHttpServerWhat.clearCache();
        Store.Token token = standIn.store.issueToken(user.id);
        // The token type, access token and refresh token are all stored before the request runs.
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, token.access);
        SecurityPreferences2.getInstance().putValue(ConfigKey.REFRESH_TOKEN, token.refresh);
        // The token expires only after it is stored, so the stored access value still equals
        // token.access and the loop below can see it replaced.
        token.expiresAt = 0;

        BlueHttpTextResponseEntry res = read(token.access, 0L);

        assertEquals(401, res.getHttpStatus());
        // Renewal can finish after call() returns, so the test polls the stored access token every
        // 50 ms for up to 30 seconds until it changes.
        long end = System.currentTimeMillis() + 30000;
        while (token.access.equals(SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String renewed = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN);
        assertNotEquals(token.access, renewed);
        // The new token must belong to the same user and must not be expired.
        assertEquals(user.id, standIn.store.accessToken(renewed).userId);
        assertFalse(standIn.store.accessToken(renewed).expired());
        // Neither event may be posted on the background path.
        assertTrue(events.isEmpty());
    }
}
