/*
 * Before each test, starts an HttpStandIn server on a free port, points the app's first proxy
 * address and port at it, and sets secure grade "11". After each test, it stops the server and
 * removes the grade. The test signs in, sends an add-favorites request for one colleague, and then
 * checks that user's record on the server side.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * Under the secure grade "11" a contact request goes to the m1s path with its JSON body sealed
 * with the access token (MediaFileUtils.encryptWithSeedKey): the server reads it and marks the
 * member as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAddRequestTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        // Port 0 lets the server pick any free port; the returned port is what the two policy
        // values then use.
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // Cleared once the new address is written, so no earlier cached value is used; it is
        // cleared again in stop.
        HttpServerWhat.clearCache();
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SECURE_GRADE_CODE, "11");
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
    }

    @Test
    public void aSealedFavouriteRequestIsReadByTheServer() throws Exception {
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User colleague = standIn.store.addUser("kim@example.com", "pw2");
        // Sign-in must finish first, because the favorites request's body is sealed with the token
        // it yields; each call is awaited for up to 30 seconds.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);

        ContactRequests.addFavorites(null, -1, new String[]{String.valueOf(colleague.id)}).get(30, TimeUnit.SECONDS);

        assertTrue(me.favorites.contains(colleague.id));
    }
}
