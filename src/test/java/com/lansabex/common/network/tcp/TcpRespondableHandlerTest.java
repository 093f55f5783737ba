/*
 * Starts a loopback ServerSocket on a free port; its acceptor thread gives each connection to a
 * reader thread that drains the input and never writes. setUp then points the message server
 * settings at that port, stores the messaging keys and a signed-in user with a bearer token, and
 * turns SSL off, so the real request path connects over plain TCP. The single test sends an echo
 * request and waits on its future. tearDown stops the proxy, closes the socket, removes the stored
 * values and refreshes the current server again.
 */
package com.lansabex.common.network.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import unnamed.ConfigKey;
import unnamed.CryptoKeyManager;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.PreferenceKey4;
import unnamed.SecurityPreferences;
import unnamed.SecurityPreferences2;

/**
 * The time-out of the app's TCP request layer: against a message server that takes the connection
 * and reads the request but never answers, the waiting request is given up after the handler's
 * waiting time-out and ends as a failed request (the channel auth that it needs got no reply), so
 * its caller is not left hanging.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpRespondableHandlerTest {

    /**
     * Hex texts stored as the messaging encryption and channel-auth keys in setUp and removed in
     * tearDown.
     */
    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private ServerSocket silentServer;

    @Before
    public void setUp() throws Exception {
        // a message server that accepts and reads, and never writes a reply
        silentServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The accept loop ends only when accept throws, which closing silentServer in tearDown
        // causes.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = silentServer.accept();
                    // One reader per connection, so the client's request is taken in while no
                    // reply ever comes back.
                    Thread reader = new Thread(() -> {
                        try (InputStream in = socket.getInputStream()) {
                            byte[] buffer = new byte[1024];
                            // read returns -1 when the client closes, which ends the thread.
                            while (in.read(buffer) >= 0) {
                                // swallow the request
                            }
                        } catch (Exception ignored) {
                        }
                    });
                    // Daemon threads do not keep the JVM alive after the tests end.
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (Exception ignored) {
                // closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();

        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, silentServer.getLocalPort());
        // Called after both the address and the port are stored, so the manager picks up this
        // server.
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        // Drops the CryptoKeyManager singleton, so the next one is created after the keys above
        // are stored.
        CryptoKeyManager.clearInstance();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-11");
        // Plain TCP, because the ServerSocket speaks no TLS.
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
    }

    @After
    public void tearDown() throws Exception {
        BlueTcpProxyControl.getInstance().stop();
        silentServer.close();
        // clearAll removes the user id, device id, token type and access token set in setUp.
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager.clearInstance();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_PORT1);
        // Refreshed again, after the address and port are removed, so the current server no longer
        // points at the test port.
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    @Test
    public void requestToServerThatNeverAnswersEndsAsFailedAfterTheWaitingTimeout() throws Exception {
        // Callbacks run on their own looper thread rather than on the main looper.
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        long started = System.currentTimeMillis();

        // The 90-second bound on get only keeps the test from hanging; the request is expected to
        // end sooner, after the handler's waiting timeout.
        BlueTcpResponseContext response = ModuleManager.getInstance().getMessagingModule()
                .requestServerEcho(new Handler(callbacks.getLooper()), 3).get(90, TimeUnit.SECONDS);

        long waited = System.currentTimeMillis() - started;
        callbacks.quit();
        // REQUEST_FAIL with REQUEST_ERROR_TCP_CHANNEL_AUTH: the failure is reported at the channel
        // auth step, which never got a reply.
        assertEquals(BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL, response.getResultSummary().getTcpTaskResult());
        assertEquals(TcpRequestResult.REQUEST_ERROR_TCP_CHANNEL_AUTH, response.getTcpRequestResult());
        // Only a lower bound is checked: the request must not be given up before the waiting
        // timeout has passed.
        assertTrue("gave up after " + waited + " ms", waited >= BlueTcpProxyControl.getInstance().mTcpResponableHandler.getWaitingTimeout());
    }
}
