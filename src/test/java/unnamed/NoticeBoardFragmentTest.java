package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.ChannelTestRoom.waitFor;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.main.models.ChannelInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.http.HttpStandIn;

/**
 * The channel's notice board: it lists the notices pinned in the channel, as the chat server
 * (HTTP stand-in) gives its pin list.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardFragmentTest {

    private static final long CLIENT_CHANNEL = 11L;
    private static final long WORKSPACE = 17L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        http.stop();
        ChannelTestRoom.forgetHttpStandInAddress();
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.forgetWorkspace(WORKSPACE);
        ChannelTestRoom.signOutAndFreeClickGuard();
    }

    @Test
    public void theNoticeBoardListsTheNoticePinnedInTheChannel() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Office closed on Friday");
        http.dispatchAs(http.store.userByEmail("colleague@example.com"), "POST", "/chat/set/pin",
                "{\"chatroomId\":" + ids[0] + ",\"msgId\":" + ids[1] + "}");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        NoticeBoardFragment fragment = NoticeBoardFragment.newInstance(new ChannelInfoModel(ids[0])
                .setClientChannelId(CLIENT_CHANNEL).setServerWorkspaceId(WORKSPACE).setChannelTitleName("General")
                .setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"), new ArrayList<>());
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> fragment.recyclerView.getChildCount() == 1);
        RecyclerView list = fragment.recyclerView;
        assertEquals("one notice is listed", 1, list.getAdapter().getItemCount());
        NoticeBoardViewHolder2 row = (NoticeBoardViewHolder2) list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Office closed on Friday", row.getItemView().getMessageTextView().getText().toString());
    }
}
