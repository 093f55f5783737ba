/*
 * Feeds a ForwardUnreadMessage page holding one group text entry to ForwardUnreadMessageTask and
 * checks both sides of the exchange. prepareReply stores the message in the local message table.
 * The reply built by createReplyTask echoes the page's request id and next pagination key. Before
 * that, the test sets the member-type and workspace-tab policies and the user id, and inserts a
 * channel whose server id matches the entry's chatroom.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An unread page pushed by the teams message server is stored message by message, and the reply
 * hands the page's pagination key back so the server sends the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardUnreadMessageTaskTest {

    @After
    public void tearDown() {
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        // clearAll drops the user id put by the test, together with anything else kept in these
        // preferences.
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void unreadPageIsStoredAndReplyCarriesNextPageKey() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), 5L);
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 500L);
        channel.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        // The channel has client id 5 and server id 500, with NORMAL status; the entry's chatroom
        // and receiver are both 500, which ties the message to this channel.
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channel);

        SSMGPB.InboxEntry entry = SSMGPB.InboxEntry.newBuilder()
                .setChatroomId(500L).setChatType(SSMGPB.ChatType.GROUP)
                .setSender(22L).setReceiver(500L).setMsgId(9001L)
                .setSentTime(1700000000000L).setMsgType(SSMGPB.MsgType.TEXT).setChatMsg("hello unread")
                .build();
        SSMGPB.ForwardUnreadMessage page = SSMGPB.ForwardUnreadMessage.newBuilder()
                .setRequestId(31L).setIsActiveForward(false).addInboxEntries(entry).setNextPaginationKey("page-2")
                .build();

        // The context's request id "31" matches setRequestId(31) on the page, and 31 is the value
        // the reply is later checked for.
        ForwardUnreadMessageTask task = new ForwardUnreadMessageTask(new BlueRespondableTcpContext("31", null, null, null), page);
        // Must run before the cursor query, because this is the step that writes the message row
        // queried by id 9001.
        task.prepareReply();

        try (Cursor cursor = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), 9001L)) {
            assertTrue(cursor != null && cursor.moveToFirst());
            assertEquals("hello unread", cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName())));
        }
        // preRequest on the reply task returns the outgoing reply message, cast here to
        // ForwardUnreadMessageReply so its fields can be read.
        SSMGPB.ForwardUnreadMessageReply reply = (SSMGPB.ForwardUnreadMessageReply) task.createReplyTask().preRequest();
        assertEquals(31L, reply.getRequestId());
        assertEquals("page-2", reply.getNextPaginationKey());
    }
}
