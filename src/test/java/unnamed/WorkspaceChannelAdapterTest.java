package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The workspace tab: a workspace of the user's that the device has not stored yet is fetched
 * from the server (GetWorkspaceListTask) and listed with its channel, and a tap on the channel
 * opens it on the main screen (the channel deep link that the main screen hands to the channel chat).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceChannelAdapterTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private HttpStandIn standIn;
    private long workspaceId;

    @After
    public void tearDown() {
        ChannelTestRoom.closeMainScreenAndSignOut(mainScreen, workspaceId);
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void aWorkspaceNewToTheDeviceListsItsChannelWhichOpensOnTap() throws Exception {
        // a registered user of the workspace tab; the server has a workspace of the user's that the device never stored
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();

        // the main screen's workspace tab
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        View workspaceRow = null;
        RecyclerView list = null;
        for (long until = System.currentTimeMillis() + 20000; workspaceRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            list = main.findViewById(R.id.ws_list);
            workspaceRow = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.work_space_name_TV, "Design");
        }
        assertNotNull("the workspace tab lists the workspace new to the device", workspaceRow);
        // the members' profiles are asked once per sync, not again after each answer
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        long profileRequests = standIn.requests().stream().filter("POST /workspace/api/v1/profile/"::equals).count();
        assertTrue("profile requests: " + profileRequests, profileRequests <= 3);

        // the workspace opened shows its channel, and a tap opens the channel
        View channelRow = ChannelTestRoom.rowShowing(list, R.id.channel_name_text, "General");
        if (channelRow == null) {
            workspaceRow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            channelRow = ChannelTestRoom.rowShowing(list, R.id.channel_name_text, "General");
        }
        assertNotNull("the opened workspace shows its channel", channelRow);
        channelRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            // the channel deep link that the main screen hands to the channel chat
            mainScreen.newIntent(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(String.valueOf(chat), chat instanceof ChannelChatFragment);
        assertEquals("General", ((ChannelChatFragment) chat).channelInfo.getChannelTitleName());
    }
}
