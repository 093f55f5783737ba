/*
 * Checks that a signed-in device with no stored messaging keys fetches them from the key API and
 * then opens the message channel. setUp starts two local servers on free ports: the message
 * server, which is given both keys, and HttpStandIn, which is set to serve the same two keys. It
 * writes their addresses into TeamsPolicyProvider and a user, device and access token into
 * SecurityPreferences2. It then clears the stored keys and CryptoKeyManager2, so the test's single
 * messaging request must go through the key API first. tearDown undoes each of these steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The messaging keys as a signed-in device first gets them: with none stored, the teams TCP layer
 * asks the key API (/key/getkeys on the HTTP stand-in) through CryptoKeyManager2, keeps them, and
 * authenticates and talks to the message server stand-in, which holds the same keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoKeyManager2Test {

    /**
     * The message server, HttpStandIn and the final assertion all use this one value; the test
     * only needs the three to match.
     */
    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    /**
     * This value is checked after the request under PREF_MESSAGING_KEY_CHANNEL_AUTH, the same way
     * NETWORK_KEY is checked under PREF_MESSAGING_KEY_ENC.
     */
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;
    private HttpStandIn standIn;
    /**
     * The Handler given to the request runs on this thread's looper, not the main one; it is
     * started in setUp and quit in tearDown.
     */
    private HandlerThread callbacks;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind a free port, which is read back through getPort when the
        // message port policy is written.
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.start();
        standIn = new HttpStandIn();
        standIn.setMessagingKeys(NETWORK_KEY, AUTH_KEY);
        int port = standIn.start(0);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        // This comes after both proxy entries are written, and tearDown repeats it after they are
        // removed.
        TeamsHttpServerWhat.clearCache();
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_PORT1, server.getPort());
        // This comes after the message address and port are written, so the manager works from
        // this test's server; tearDown calls it again once the entries are gone.
        MessageServerAddressMgr.getInstance().updateCurrentServer();

        // The user, the device registered for it and the token issued for it all come from the
        // HttpStandIn store, so requests that carry them are accepted there.
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
        // a device that has no messaging keys yet
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        // release() follows the key removal here and in tearDown, so no key held from an earlier
        // test can open the channel.
        CryptoKeyManager2.release();
        // the stand-in runs without TLS
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
    }

    @After
    public void tearDown() throws Exception {
        callbacks.quit();
        ChannelTestRoom.stopStandIn(server);
        standIn.stop();
        SecurityPreferences2.getInstance().clearAll();
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager2.release();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsHttpServerWhat.clearCache();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_PORT1);
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    @Test
    public void keysFetchedFromTheKeyApiOpenTheMessageChannel() throws Exception {
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();

        // get waits up to 30 seconds; a longer wait ends the test with an exception, not a failed
        // assertion.
        BlueTcpResponseContext response = module.requestGetAllUnreadMessages(new Handler(callbacks.getLooper()), 7)
                .get(30, TimeUnit.SECONDS);

        // The request can only succeed if the channel authenticated against the message server
        // with the fetched keys.
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, response.getResultSummary().getTcpTaskResult());
        // The recorded request list proves the keys came through the key API.
        assertTrue(standIn.requests().contains("GET /key/getkeys"));
        assertEquals(NETWORK_KEY, MessagingKeyStore.getInstance().get(PrefKey.PREF_MESSAGING_KEY_ENC));
        assertEquals(AUTH_KEY, MessagingKeyStore.getInstance().get(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH));
    }
}
