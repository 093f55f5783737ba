/*
 * Declares the messaging operations other screens call. Queries return a Cursor over chat rooms,
 * members or messages. Lookups return single values: a room's status, the count of rooms with
 * unread messages, or a client room id. Requests take a Handler and a client hash code and return
 * a Future.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.concurrent.Future;

/**
 * The reads of chat rooms and messages, and the few requests, that screens and services outside
 * the chat make on the messaging module (ChatroomService4).
 */
public interface ChatDataAccessor {
    Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int clientHashCode, long serverId, long clientId, ChatroomType chatType, boolean isAllow);

    /**
     * Same request as the overload above, with an extra isReceiver flag.
     */
    Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int clientHashCode, long serverId, long clientId, ChatroomType chatType, boolean isAllow,
            boolean isReceiver);

    Cursor getChatRoom(long clientChatRoomId, ChatroomType chatType, long serverChatRoomId);

    Cursor getUnreadMessages(ContentResolver cr, long limit);

    ChatroomStatus getChatroomStatus(ContentResolver cr, long serverChatRoomId);

    Cursor getInfoOfChatRoom(long serverChatRoomId);

    int getCountOfChatRoomHasUnreadMsg();

    /**
     * Takes the same query arguments as queryChatMessage plus a limit string.
     */
    Cursor queryChatMessageLimitedJoinChatroom(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            String limit);

    /**
     * Maps a server chat room id to the client one; createIfNeed decides whether a missing room
     * may be created.
     */
    long getClientChatRoomIdOfChatRoom(long serverChatRoomId, boolean createIfNeed);

    Future<BlueHttpTextResponseEntry> requestSupportArticleDetail(Handler handler, int clientHashCode, String articleUrl, PostSupportArticleDetailEntry params);

    Cursor getOptionListOfChatRooms();

    void onClearAllData();

    Uri getUriForChatRoomMember();

    Cursor queryChatMessage(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);
}
