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

import com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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

    /** A registered user of the workspace tab; the server has a workspace of the user's ("Design") that the device never stored. */
    private void aWorkspaceNewToTheDevice() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
    }

    /** The main screen's workspace tab, once it lists the workspace (at most 20 s): its row, or null. */
    private View workspaceTabListingTheWorkspace() throws Exception {
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        View workspaceRow = null;
        for (long until = System.currentTimeMillis() + 20000; workspaceRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
            workspaceRow = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.work_space_name_TV, "Design");
        }
        return workspaceRow;
    }

    @Test
    public void aWorkspaceNewToTheDeviceListsItsChannelWhichOpensOnTap() throws Exception {
        aWorkspaceNewToTheDevice();

        // the main screen's workspace tab
        View workspaceRow = workspaceTabListingTheWorkspace();
        BottomNavigationMainActivity main = mainScreen.get();
        RecyclerView list = main.findViewById(R.id.ws_list);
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

    /** On a phone (360x640), the workspace tab's toolbar is inside the window, and a touch on its saved-messages icon opens saved messages. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheWorkspaceTabsSavedMessagesIconOpensSavedMessages() throws Exception {
        aWorkspaceNewToTheDevice();
        assertNotNull(workspaceTabListingTheWorkspace());

        ChatroomToolbarPresenterTest.tap(mainScreen.get().findViewById(R.id.tab_workspace_save_message));
        Intent next = shadowOf(mainScreen.get()).getNextStartedActivity();
        assertEquals(SavedMessagesActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
