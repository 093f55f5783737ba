package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpConnectionManager;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpResponseHandler;

import java.util.Collections;

/**
 * Another member of a chat, for the messaging tests: a second connection of the app's TCP client
 * (its connection manager, response handler, channel auth and chat request tasks) to the message
 * server stand-in, signed in as another user while the app stays signed in as its own user.
 */
final class OtherMemberConnection {

    private final BlueTcpResponseHandler handler = new BlueTcpResponseHandler();
    // The app's connection manager empties the app's (process-wide) TCP send and receive queues when
    // its channel auth is lost, which close() brings about: this second connection must not, or the
    // app's own tasks (a message just forwarded to it) are dropped.
    private final BlueTcpConnectionManager connection = new BlueTcpConnectionManager(null, handler) {
        @Override
        public void setChannelAuthResult(boolean result) {
            if (result) {
                super.setChannelAuthResult(true);
            }
        }
    };
    private long nextRequestId = 900;

    /** Connects and signs in as userId; the app's own user id is given back to the preferences after the auth. */
    OtherMemberConnection(long userId) throws Exception {
        connection.setUseSSL(false);
        Object appUser = SecurityPreferences2.getInstance().get(ConfigKey.USER_ID);
        try {
            SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, userId);
            long requestId = nextRequestId++;
            ChannelAuthTask auth = new ChannelAuthTask(requestId, context(requestId));
            auth.setCheckPostConnection(false);
            assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, auth.execute().getResultSummary().getTcpTaskResult());
        } finally {
            SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, appUser);
        }
        connection.setChannelAuthResult(true);
    }

    /** Sends a text into the server's chat room; returns the server's message key. */
    long sendText(long serverChatroomId, long messageId, String text) throws Exception {
        long requestId = nextRequestId++;
        MessageKey message = MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2()
                .setText(text).setMessageType(MessageType.TEXT));
        BlueTcpResponseContext sent = new SecureRoomMessageEntry(requestId, context(requestId), 0L, serverChatroomId,
                ChatroomType.ONETOONE, false, Collections.singletonList(message)).execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, sent.getResultSummary().getTcpTaskResult());
        return ((com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.ChatReply) sent.getServerResponseContext())
                .getProcessedMessageEntries(0).getMsgKey();
    }

    /** Sends a media message (its JSON as the app writes it: media type, url, file name...) into the server's chat room. */
    long sendMedia(long serverChatroomId, long messageId, String mediaJson) throws Exception {
        long requestId = nextRequestId++;
        MessageKey message = MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2()
                .setText(mediaJson).setMessageType(MessageType.MEDIA));
        BlueTcpResponseContext sent = new SecureRoomMessageEntry(requestId, context(requestId), 0L, serverChatroomId,
                ChatroomType.ONETOONE, false, Collections.singletonList(message)).execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, sent.getResultSummary().getTcpTaskResult());
        return ((com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.ChatReply) sent.getServerResponseContext())
                .getProcessedMessageEntries(0).getMsgKey();
    }

    /** Reads the room up to the message with that server key (the read request of the app's chat screen). */
    void readUpTo(long serverChatroomId, long messageKey) throws Exception {
        long requestId = nextRequestId++;
        com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.InboxEntry entry = com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.InboxEntry.newBuilder()
                .setChatroomId(serverChatroomId).setMsgId(messageKey).setMsgKey(messageKey)
                .setChatType(com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.ChatType.ONETOONE).build();
        BlueTcpResponseContext read = new ReadMessageTask2(requestId, context(requestId), 0L, serverChatroomId, ChatroomType.ONETOONE, entry).execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, read.getResultSummary().getTcpTaskResult());
    }

    /** Renames the server's chat room (the app's rename request; its own device's rows are not the app's to write). */
    void rename(long serverChatroomId, String title) throws Exception {
        long requestId = nextRequestId++;
        BlueTcpResponseContext renamed = new ChangeChatroomMetaTask(requestId, context(requestId), 0L, serverChatroomId, title,
                null, null, null, ChatroomType.ONETOONE, null) {
            @Override
            public void handleResponse(BlueTcpResponseContext response) {
            }
        }.execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, renamed.getResultSummary().getTcpTaskResult());
    }

    /** Invites the user into the server's chat room (the app's invite request; its own device's rows are not the app's to write). */
    void invite(long serverChatroomId, long userId) throws Exception {
        long requestId = nextRequestId++;
        BlueTcpResponseContext invited = new InviteChatroomMemberTask(requestId, context(requestId), 0L, serverChatroomId,
                ChatroomType.GROUPCHAT, false, ChatroomMemberEntity.listOf(ChatroomMemberEntity.create(userId)), null, null, 0, null, null) {
            @Override
            public void handleResponse(BlueTcpResponseContext response) {
            }
        }.execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, invited.getResultSummary().getTcpTaskResult());
    }

    /** Accepts the invite into the server's secure chat room (the request of the app's secret chat join dialog). */
    void acceptInvitation(long serverChatroomId) throws Exception {
        long requestId = nextRequestId++;
        BlueTcpResponseContext accepted = new AcceptInvitationTask(requestId, context(requestId), 0L, serverChatroomId, ChatroomType.SECURE).execute();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, accepted.getResultSummary().getTcpTaskResult());
    }

    void close() {
        connection.disconnect();
    }

    private BlueRespondableTcpContext context(long requestId) {
        return new BlueRespondableTcpContext(String.valueOf(requestId), connection, handler, handler);
    }
}
