package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.IHttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;

/**
 * The lifecycle family's server discovery: ServerProvisionTask asks the GLD stand-in (/prov) for
 * the servers and stores the app proxy, message and push addresses the reply names in the teams
 * policy store, where TeamsHttpServerWhat reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ServerProvisionTaskTest {

    private HttpStandIn standIn;
    private IHttpServerWhat gld;
    private int port;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        standIn.setMessageServer("127.0.0.1:5299");
        port = standIn.start(0);
        // The stub presents one GLD server with a primary address and no secondary, so switching
        // server type has nothing to do and is left empty.
        gld = new IHttpServerWhat() {
            @Override public String getServerAddress() { return "http://127.0.0.1:" + port; }
            @Override public boolean isPrimaryInHash() { return true; }
            @Override public boolean isGLDServer() { return true; }
            @Override public boolean hasSecondary() { return false; }
            @Override public void changeSereveType(boolean primaryIn) { }
        };
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void discoveredServersAreStoredForTheTeamsStack() throws Exception {
        BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(gld, "/prov")
                .addGetArg("email", "someone@example.com")
                .addGetArg("platform", "android")
                .setClass(GLDServerResponseTeamsEntry.class)
                .setXmlParser(BlueXmlParser.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();

        // call() runs the task on the test thread, so the response and the stored values are ready
        // as soon as it returns.
        BlueHttpTextResponseEntry res = new ServerProvisionTask(entry).call();

        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        TeamsPolicyProvider store = TeamsPolicyProvider.getInstance();
        // The app proxy address is stored as "host:port", while the message address is host only;
        // both also get a separate numeric port.
        assertEquals("127.0.0.1:" + port, store.getValue(ServerEndpoint.P_APP_PROXY.getAddress()));
        assertEquals(port, ((Number) store.getValue(ServerEndpoint.P_APP_PROXY.getPort())).intValue());
        assertEquals("127.0.0.1", store.getValue(ServerEndpoint.P_MESSAGE.getAddress()));
        assertEquals(5299, ((Number) store.getValue(ServerEndpoint.P_MESSAGE.getPort())).intValue());
        // The reply sets an expiry time that must lie in the future, in milliseconds since the
        // epoch.
        assertTrue((Long) store.getValue(ConfigKey.SERVER_EXPIRE_DATE) > System.currentTimeMillis());
        assertTrue(standIn.requests().contains("GET /prov"));
    }
}
