/*
 * Sends one accept-invitation request through the messaging module's TCP path to a MessagingServer
 * on a local port, then checks the reply's summary. setUp starts the server, points the first
 * message-server address and port policies at it, refreshes the address manager, stores both keys,
 * drops cached crypto keys and puts the user, device and bearer token into the session. tearDown
 * undoes each of these. Callbacks of the request run on their own HandlerThread, while the test
 * thread blocks on the returned future for up to 20 seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.messaging.MessagingServer;

/**
 * The teams TCP request layer's server error reply: a request that the message server stand-in
 * refuses (accepting an invitation to a channel that does not exist) comes back to the caller as
 * RECEIVE_SERVER_ERROR with the server's own result code (3001, chat room does not exist), not as
 * a transport failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueTcpRequestTaskTest {

    /**
     * The same key strings go to the server and into the client's key store, so both sides hold
     * matching keys.
     */
    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;
    private HandlerThread callbacks;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        // The port actually used is read back with getPort after start and written into the port
        // policy.
        server.start();
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_PORT1, server.getPort());
        // Runs after both policy values are set so the address manager picks up this server;
        // tearDown calls it again once they are removed.
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        // Released after the keys are stored so no key cached by an earlier test is used; tearDown
        // releases again.
        CryptoKeyManager2.release();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-11");
        // the stand-in runs without TLS
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        // Callbacks are given their own looper thread instead of the test thread, which is blocked
        // in get() until the reply arrives.
        callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
    }

    @After
    public void tearDown() throws Exception {
        // The callback thread quits first, then the server is stopped and every key, token and
        // address value set in setUp is removed.
        callbacks.quit();
        ChannelTestRoom.stopStandIn(server);
        SecurityPreferences2.getInstance().clearAll();
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager2.release();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_PORT1);
        // Refreshed after the policies are removed so the address manager no longer points at the
        // stopped server.
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    @Test
    public void aRefusedRequestReturnsTheServersResultCode() throws Exception {
        // The module registry's messaging module is cast to the teams handler to reach
        // requestAcceptInvitation.
        TeamsMessagingRequestHandler module = (TeamsMessagingRequestHandler) ModuleRegistry.getInstance().getMessagingModule();

        // get() waits up to 20 seconds; a TimeoutException past that fails the test instead of
        // hanging.
        BlueTcpResponseContext response = module.requestAcceptInvitation(new Handler(callbacks.getLooper()), 9, 424242L, 12L,
                ChatType.GROUPCHAT).get(20, TimeUnit.SECONDS);

        // RECEIVE_SERVER_ERROR means a reply did arrive, and the result code in it is the server's
        // own, 3001 here.
        assertEquals(BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR, response.getResultSummary().getTcpTaskResult());
        assertEquals(3001, response.getResultSummary().getResultCode());
    }
}
