package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChannelTestRoom.waitFor;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.http.HttpStandIn;

/**
 * The channel info screen: its announcements group shows the notice pinned in the channel (the
 * chat server's pin list, HTTP stand-in), and a tap on the group opens the notice board.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoFragmentTest {

    /**
     * The same two ids go to closeAndForget, so the tear-down removes the rows this test made.
     */
    private static final long CLIENT_CHANNEL = 11L;
    private static final long WORKSPACE = 17L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, WORKSPACE);
    }

    @Test
    public void theAnnouncementsGroupShowsThePinnedNoticeAndOpensTheNoticeBoard() throws Exception {
        http = new HttpStandIn();
        // Only ids[0] is used, as the first id that channelModel takes.
        long[] ids = ChannelTestRoom.channelWithPinnedNotice(http, CLIENT_CHANNEL, WORKSPACE, "Office closed on Friday");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelInfoFragment fragment = ChannelTestRoom.show(screen, ChannelInfoFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE), false));

        RecyclerView list = fragment.requireView().findViewById(R.id.channel_info_data);
        // The list fills after the fragment shows, so the test waits for position 1 to be bound as
        // a notice row before it casts it.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) instanceof NoticeBoardViewHolder);
        NoticeBoardViewHolder notice = (NoticeBoardViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Office closed on Friday", notice.chatText.getText().toString());
        HeaderViewHolder3 group = (HeaderViewHolder3) list.findViewHolderForAdapterPosition(0);
        assertEquals(fragment.getString(R.string.announcements), group.headerText.getText().toString());
        // One pinned notice, so the group counts "1".
        assertEquals("1", group.headerCount.getText().toString());

        group.itemView.performClick();
        // Runs what the click posted on the main looper before the content container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof NoticeBoardFragment);
    }
}
