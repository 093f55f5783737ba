package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The messenger's password login: the token request goes through the core HTTP queue to the
 * lifecycle server (the HTTP stand-in, named by the APP_PROXY address setting) and the access token
 * it issues is kept; a wrong password keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LoginRequestsTest {

    private HttpStandIn standIn;
    private Store.User user;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        user = standIn.store.addUser("me@example.com", "pw");
        // Removing the token here is what lets wrongPasswordKeepsNoToken assert null, because a
        // token kept by an earlier test would otherwise still be present.
        SecurityPreferences2.getInstance().removeValue(ConfigKey.ACCESS_TOKEN);
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    @Test
    public void passwordLoginKeepsTheIssuedAccessToken() throws Exception {
        // The call passes null and -1 as its first two arguments. Waiting at most 30 seconds makes
        // a request that never completes fail with a timeout instead of blocking the run.
        BlueHttpTextResponseEntry res = LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw")
                .get(30, TimeUnit.SECONDS);

        assertEquals(200, res.getHttpStatus());
        String token = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN);
        assertNotNull(standIn.store.accessToken(token));
        assertEquals(user.id, standIn.store.accessToken(token).userId);
    }

    @Test
    public void wrongPasswordKeepsNoToken() throws Exception {
        BlueHttpTextResponseEntry res = LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "wrong")
                .get(30, TimeUnit.SECONDS);

        assertEquals(400, res.getHttpStatus());
        assertNull(SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN));
    }
}
