package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Json;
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
        // the end picked as a user does, tomorrow at noon (the default, a week and an hour ahead, is
        // past the week's limit when the poll is made between 23:00 and midnight)
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        fragment.dateRangeHelper.setFutureDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        fragment.onTimeSet(12, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a valid end date shows no error", View.GONE, fragment.binding.dateErrorLayout.getVisibility());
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

    @Test
    @SuppressWarnings("unchecked")
    public void aPollAnsweredByTheOtherMemberShowsItsDatesAndAnswerInTheDetail() throws Exception {
        aPollCreatedInAChannelReachesTheServer();
        // the other member answers the poll
        Store.User colleague = standIn.store.addUser("colleague@example.com", "pw");
        Map<String, Object> poll = (Map<String, Object>) ((List<Object>) Json.parse(new String(
                standIn.dispatchAs(colleague, "GET", "/poll/read/list?chatroomid=4711", "").body, StandardCharsets.UTF_8))).get(0);
        String item = (String) ((Map<String, Object>) ((List<Object>) poll.get("exampleVOs")).get(0)).get("rspsExmpId");
        assertEquals(200, standIn.dispatchAs(colleague, "POST", "/poll/response?pollid=" + poll.get("srvyId"),
                "{\"exampleVOs\":[{\"rspsExmpId\":\"" + item + "\"}]}").status);

        // the channel's poll list (as the channel input's poll entry opens it), its row tapped
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PollListFragment2 polls = PollListFragment2.newInstanceWithExternalMember(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                4711L, 42L, ChatType.GROUPCHAT.getValue(), 0, 2, me.id, true, false, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, polls).commitNow();
        RecyclerView list = null;
        for (long until = System.currentTimeMillis() + 20000; (list == null || list.getChildCount() == 0)
                && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.ongoing_list_view);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
            }
        }
        assertTrue("the channel lists its poll", list != null && list.getChildCount() > 0);
        View row = list.getChildAt(0).findViewById(R.id.container_constraint_layout);
        assertTrue("the row can be tapped", row.getHeight() > 0);
        row.performClick();

        PollDetailFragment detail = null;
        for (long until = System.currentTimeMillis() + 20000; System.currentTimeMillis() < until
                && (detail == null || detail.binding == null || !detail.binding.dateRangeText.getText().toString().contains(" ~ ")); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PollDetailFragment) {
                    detail = (PollDetailFragment) f;
                }
            }
        }
        assertTrue("the poll's detail opens", detail != null && detail.binding != null);
        assertTrue(String.valueOf(detail.binding.dateRangeText.getText()), detail.binding.dateRangeText.getText().toString().contains(" ~ "));
        assertTrue(String.valueOf(detail.binding.responseCountText.getText()), detail.binding.responseCountText.getText().toString().contains("1"));
    }
}
