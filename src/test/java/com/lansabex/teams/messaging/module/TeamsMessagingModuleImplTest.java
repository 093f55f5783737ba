/*
 * Starts a MessagingServer on a free local port with two hex keys and points the message-server
 * policy address at it. The same keys go into MessagingKeyStore, and a user id, device id and
 * bearer token go into SecurityPreferences2. The test gets the messaging module from
 * ModuleRegistry and checks that it is a TeamsMessagingModuleImpl. It requests unread messages
 * with argument 7, delivers callbacks on its own HandlerThread, and waits up to 20 seconds for a
 * successful GetAllUnreadMessageReply with result code 1000. tearDown stops the TCP layer and the
 * server and removes every value setUp stored.
 */
package com.lansabex.teams.messaging.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer;
import unnamed.ConfigKey;
import unnamed.CryptoKeyManager2;
import unnamed.MessagingKeyStore;
import unnamed.MessagingRequestApi;
import unnamed.ModuleRegistry;
import unnamed.PolicyKey;
import unnamed.PrefKey;
import unnamed.SecurityPreferences2;
import unnamed.TeamsPolicyProvider;

/**
 * The teams messaging module, created by name the way ModuleRegistry creates it for the app, sends
 * a channel message request (GetAllUnreadMessageRequest, after the channel auth) over the teams TCP
 * layer to the message server stand-in on 127.0.0.1, and the server's reply comes back through the
 * app's receive path to the waiting request.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsMessagingModuleImplTest {

    /**
     * Both keys are given to the server and to MessagingKeyStore, so the client and server hold
     * the same values.
     */
    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back for the policy below.
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.start();

        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();

        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        // Called after the keys change, here and in tearDown, so no key material held from before
        // the change stays in use.
        CryptoKeyManager2.release();
        // The identity the request carries: user 11, device 1 and a bearer access token.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-11");

        // the stand-in runs with --plain
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the TCP layer first ends its connection before the server goes away.
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        // the preference caches are static: leave no signed-in user, keys or server address to later tests
        SecurityPreferences2.getInstance().clearAll();
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager2.release();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_PORT1);
        // Re-read after the policy values are removed, so the cached current server no longer
        // names this test's port.
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    @Test
    public void loadedModuleAnswersChannelMessageRequestFromServer() throws Exception {
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        assertTrue(module instanceof TeamsMessagingModuleImpl);

        // Callbacks run on a separate looper thread instead of the main looper; quit at the end of
        // the test stops that thread.
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        Handler handler = new Handler(callbacks.getLooper());

        // get with a timeout blocks this thread for up to 20 seconds and throws TimeoutException
        // if no reply arrives.
        BlueTcpResponseContext response = module.requestGetAllUnreadMessages(handler, 7).get(20, TimeUnit.SECONDS);

        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, response.getResultSummary().getTcpTaskResult());
        // The cast holds only if the server answered with a GetAllUnreadMessageReply; any other
        // reply type throws ClassCastException.
        SSMGPB.GetAllUnreadMessageReply reply = (SSMGPB.GetAllUnreadMessageReply) response.getServerResponseContext();
        assertNotNull(reply);
        assertEquals(1000, reply.getResult().getCode());
        callbacks.quit();
    }
}
