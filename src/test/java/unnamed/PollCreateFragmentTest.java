package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A poll created in a channel from the poll screen (PollCreateFragment, as the channel's poll list
 * opens it): title and two options typed, the register button pressed; the poll goes through
 * ChatPollPresenter2 and the teams poll request to the HTTP stand-in, which then lists it for the
 * channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PollCreateFragmentTest {

    private HttpStandIn standIn;
    private Store.User me;
    private Object savedProxyAddress;
    private Object savedProxyPort;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        savedProxyAddress = TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        savedProxyPort = TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
    }

    @After
    public void stop() {
        standIn.stop();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, savedProxyAddress);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, savedProxyPort);
    }

    @Test
    public void aPollCreatedInAChannelReachesTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PollCreateFragment fragment = PollCreateFragment.newInstance(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                "4711", "42", ChatType.GROUPCHAT.getValue());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.binding.titleEditText.setText("Team lunch");
        fragment.itemEditTexts[fragment.visibleIndices.first()].setText("Noodles");
        fragment.itemEditTexts[fragment.visibleIndices.higher(fragment.visibleIndices.first())].setText("Rice");
        shadowOf(Looper.getMainLooper()).idle();
        fragment.requireView().findViewById(R.id.add_poll_confirm).performClick();

        long until = System.currentTimeMillis() + 30000;
        while (!standIn.requests().contains("POST /poll/create") && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.requests().toString(), standIn.requests().contains("POST /poll/create"));

        HttpStandIn.Reply list = standIn.dispatchAs(me, "GET", "/poll/read/list?chatroomid=4711", "");
        String polls = new String(list.body, StandardCharsets.UTF_8);
        assertEquals(200, list.status);
        assertTrue(polls, polls.contains("Team lunch"));
        assertTrue(polls, polls.contains("Noodles"));
        assertTrue(polls, polls.contains("Rice"));
    }
}
