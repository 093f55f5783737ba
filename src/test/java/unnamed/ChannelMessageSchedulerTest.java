package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ChannelTestRoom.column;
import static unnamed.ChannelTestRoom.signIn;
import static unnamed.MessagingTestRoom.waitFor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.messaging.MessagingServer;

/**
 * A channel text handed to the teams messaging module goes out through the channel message
 * scheduler over the teams TCP layer to the message server stand-in, which keeps it for the other
 * channel member; when that member signs in on the app and asks for its unread messages, the text
 * comes back to it through the app's receive path and is stored as a received, unread message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageSchedulerTest {

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        // the workspace API has made channel 700 with members 11 and 22
        server = ChannelTestRoom.startStandInWithChannel(700L);
    }

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.stopStandIn(server);
        // the preference caches are static: leave no signed-in user, keys or server address to later tests
        SecurityPreferences2.getInstance().clearAll();
        ChannelTestRoom.forgetStandInKeysAndAddress();
    }

    @Test
    public void channelTextGoesOutThroughTheSchedulerAndComesBackToTheOtherMember() throws Exception {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues channelRow = new ContentValues();
        channelRow.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), 7L);
        channelRow.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 700L);
        channelRow.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channelRow);
        ChannelEntity channel = ChannelEntity.createWithClientId(7L).setServerChannelId(700L).setChatType(com.lansabex.teams.core.module.messaging.ChatType.GROUPCHAT);

        // 11 writes in the channel: the module stores the text and hands it to the channel scheduler
        MessageInfo2 text = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "hello channel"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1, channel, Arrays.asList(11L, 22L), text);
        assertEquals(SendStatus.SUCCESS.getCode(), waitFor(() -> {
            long status = column(resolver, text.getMessageId(), MessageColumn.STATUS_CODE);
            return status == SendStatus.SUCCESS.getCode() ? status : 0;
        }));

        // 22, the other member, signs in on the app (a device that holds the channel but not 11's own copy)
        // and asks for what was sent while it was away
        BlueTcpProxyControl.getInstance().stop();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(text.getMessageId())});
        signIn(22L);
        BlueTcpResponseContext unread = ChannelTestRoom.askForUnreadMessages();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, unread.getResultSummary().getTcpTaskResult());

        // 11's text comes back to 22 through the app's receive path: a received message, counted unread
        // (its text is stored sealed, so it is compared as the provider reads it back)
        assertEquals(1L, waitFor(() -> {
            try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND "
                    + MessageColumn.SENDER.getColumnName() + " = ?", new String[]{"7", "11"}, null)) {
                return c != null && c.moveToFirst() && "hello channel".equals(c.getString(c.getColumnIndexOrThrow(MessageColumn.CONTENT.getColumnName()))) ? 1L : 0L;
            }
        }));
        assertEquals(1L, waitFor(() -> {
            try (Cursor c = resolver.query(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), null,
                    ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", new String[]{"7"}, null)) {
                return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())) : 0L;
            }
        }));
    }
}
