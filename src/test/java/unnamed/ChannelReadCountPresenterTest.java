/*
 * Robolectric test that seeds channel 7001 with one message received at 5000 and four members
 * through the content provider, then builds ChannelReadCountPresenter on a recording screen. After
 * the message id and then the channel id are set, the test waits for the screen's onListEmpty
 * callback and checks the member list, the read count, the message time and the order of the
 * callbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChannelReadCountPresenterTest {

    static final long CHANNEL = 7001L;
    static final long MESSAGE = 9001L;

    /** The read-count screen's side of the presenter: records what it is handed. */
    static class ReadCountScreen implements MemberListView {
        final List<MemberItem> members = new ArrayList<>();
        /**
         * Each callback appends one label here, so the final assertion can check their order.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * -1 stays only if onMemberChanged is never called.
         */
        int readCount = -1;
        long messageTime = -1;
        /**
         * Only onListEmpty counts this down, so the test's await returns once that callback has
         * run.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override public void showMemberList(ArrayList<MemberItem> items) { members.addAll(items); steps.add("members"); }
        @Override public boolean isAttached() { return true; }
        @Override public void onLoadMore() { steps.add("sort"); }
        @Override public void onListEmpty() { steps.add("tabs"); done.countDown(); }
        @Override public void onMemberChanged(int count, long time) { readCount = count; messageTime = time; steps.add("read"); }
        @Override public void onLoadFailed() { steps.add("toolbar"); }
    }

    /**
     * Every row goes into CHANNEL and workspace 1; the status is passed as the label text.
     */
    private static void insertMember(ContentResolver resolver, long userId, long readTime, String status) {
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), CHANNEL);
        values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
        values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), readTime);
        values.put(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), 1L);
        values.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), status);
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL_MEMBER.buildUri(), values);
    }

    @Test
    public void readCountTakesTheActiveMembersWhoReadUpToTheMessage() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), CHANNEL);
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channel);
        ContentValues message = new ContentValues();
        message.put(MessageColumn.MESSAGE_ID.getColumnName(), MESSAGE);
        message.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), CHANNEL);
        message.put(MessageColumn.RECEIVE_TIME.getColumnName(), 5000L);
        message.put(MessageColumn.TYPE_CODE.getColumnName(), 1);
        message.put(MessageColumn.SENDER.getColumnName(), "11");
        resolver.insert(ChannelMessageUris.baseUri, message);
        // Read times around the message's 5000: 11 is after it, 12 equal, 13 before, and 14 is
        // after but not activated.
        insertMember(resolver, 11L, 6000L, AccountStatus.ACTIVATED.getLabel());
        insertMember(resolver, 12L, 5000L, AccountStatus.ACTIVATED.getLabel());
        insertMember(resolver, 13L, 4000L, AccountStatus.ACTIVATED.getLabel());
        insertMember(resolver, 14L, 9000L, "Deactivated");

        ReadCountScreen screen = new ReadCountScreen();
        ChannelReadCountPresenter presenter = new ChannelReadCountPresenter(screen);
        presenter.setMessageId(MESSAGE);
        presenter.setClientChannelId(CHANNEL);
        // Fails rather than hanging if onListEmpty does not arrive within 10 seconds.
        assertTrue(screen.done.await(10, TimeUnit.SECONDS));

        // Three members: deactivated 14 is left out of the list.
        assertEquals(3, screen.members.size());
        // Two readers: 11 (6000 >= 5000) and 12 (5000 >= 5000); 13 (4000) has not read it, and 14
        // is excluded despite 9000.
        assertEquals(2, screen.readCount);
        assertEquals(5000L, screen.messageTime);
        // The labels are the ones each callback records, so "tabs" marks onListEmpty and comes
        // last.
        assertEquals(java.util.Arrays.asList("members", "read", "sort", "toolbar", "tabs"), screen.steps);
    }
}
