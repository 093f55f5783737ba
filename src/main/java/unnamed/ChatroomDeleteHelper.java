/*
 * Deletes chatrooms from the chatroom content provider, then removes what belongs to them outside
 * the table: posted notifications, the per-room folders under the messenger files and cache
 * directories, and the secure-chat data passed to SecureChatMessagingHelper. The chatroom delete
 * methods all end in deleteChatroomRows, which removes every given room with one IN query. The
 * other methods only turn an id pair, a type and status query, or an entity list into
 * ChatroomEntity items for it. deleteSecureChatroom adds a broadcast and an event post after a
 * successful delete, and deleteChatroomMessages clears one room's messages on its own.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatroomDeleteHelper {
    /**
     * Log tag for every log call in this class except the verbose-level warning in
     * deleteSecureChatroom, which uses DestroyChatroomTask's simple name.
     */
    public static final String logTag = "wn0";

    /**
     * Removes each room's folders; a null list does nothing. The files directory is checked for
     * null per room, and when it is null the cache folder is skipped too. For id 42 the two paths
     * are <filesDir>/42 and <cacheDir>/og/42.
     */
    public static void deleteChatroomFolders(List<Long> clientChatroomIds) {
        if (clientChatroomIds != null) {
            Iterator<Long> iterator = clientChatroomIds.iterator();
            while (iterator.hasNext()) {
                long roomIdentity = iterator.next();
                if (!(MessengerStorage.getMessengerFilesDir() == null)) {
                    MessengerStorage.deleteAllFilesIn(MessengerStorage.getMessengerFilesDir() + "/" + String.valueOf(roomIdentity));
                    MessengerStorage.deleteAllFilesIn(MessengerStorage.getCacheDir() + "/" + "og" + "/" + roomIdentity);
                }
            }
        }
    }

    /**
     * Deletes a single room through a one-element list; the server id is set on the entity, but
     * deleteChatroomRows reads only the client id and the type.
     */
    public static int deleteChatroomById(ContentResolver cr, long clientChatroomId, long serverChatroomId, ChatroomType chatRoomType) {
        ChatroomEntity roomEntity =
                ChatroomEntity.fromClientId(clientChatroomId)
                        .setServerChatroomId(serverChatroomId)
                        .setChatType(chatRoomType);

        List<ChatroomEntity> rooms = new ArrayList<>();
        rooms.add(roomEntity);

        return deleteChatroomRows(cr, rooms);
    }

    /**
     * Finds rooms whose type and status codes both match and deletes them through
     * deleteChatroomRows, returning its count, or 0 when nothing matched or the query returned
     * null.
     */
    public static int deleteChatroomsByStatus(ContentResolver cr, ChatroomType type, ChatroomStatus status) {
        String selection = StringUtils.buildWhereClause(ChatroomField.TYPE_CODE.getValue(), " = ? AND "
                + ChatroomField.CHATROOM_STATUS + " = ? ");
        String[] selectionArgs = {String.valueOf(type.getCode()), String.valueOf(status.getCode())};

        String[] projection = {
                ChatroomColumn.CLIENT_CHATROOM_ID.getValue(),
                ChatroomField.OPTION_LIST.getValue()
        };
        Cursor cursor = cr.query(ChatroomTable.CONTENT_URI, projection, selection, selectionArgs, null);

        int updateCount = 0;

        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<ChatroomEntity> removingItems = new ArrayList<>();
            // Rewinds to before the first row so the loop's first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Only the client id column is read; each entity gets the queried type so
                // deleteChatroomRows can pick out secure rooms.
                ChatroomEntity removeEntity =
                        ChatroomEntity.fromClientId(cursor.getLong(cursor.getColumnIndex(ChatroomColumn.CLIENT_CHATROOM_ID.getValue())))
                                .setChatType(type);
                removingItems.add(removeEntity);
            }

            // Closed before the pause and the delete, so no cursor is left open while the rows are
            // removed.
            cursor.close();
            try {
                // Waits 100 ms before deleting; an interrupt is only printed, the delete still
                // goes ahead, and the thread's interrupt flag stays cleared.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (removingItems.size() > 0) {
                updateCount = deleteChatroomRows(cr, removingItems);
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return updateCount;
    }

    /**
     * Forwards the list unchanged to deleteChatroomRows and returns its count.
     */
    @Deprecated
    public static int deleteChatroomEntities(ContentResolver cr, List<ChatroomEntity> selectedItems) {
        List<Long> clientChatroomIds = new ArrayList<>();
        Iterator<ChatroomEntity> iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            ChatroomEntity room = iterator.next();
            clientChatroomIds.add(room.getClientChatroomId());
        }
        return deleteChatroomRows(cr, selectedItems);
    }

    // Deletes the chatroom rows, then their local folders and the local data of secure chatrooms
    public static int deleteChatroomRows(ContentResolver cr, List<ChatroomEntity> selectedItems) {
        // Collects every client id for folder removal and, separately, the ids of SECURE rooms for
        // SecureChatMessagingHelper, while adding one placeholder and one argument per entity.
        List<Long> clientChatroomIds = new ArrayList<>();
        List<Long> secureClientChatroomIds = new ArrayList<>();

        final int numIds = selectedItems.size();
        String[] selectionArgs = new String[numIds];
        StringBuilder inClauseBuilder = new StringBuilder();
        // For rooms 7, 8 and 9 the clause becomes "<client id column> in (?,?,?)" with arguments
        // {"7","8","9"}, so the ids are bound rather than written into the SQL text.
        inClauseBuilder.append(ChatroomColumn.CLIENT_CHATROOM_ID.getValue())
                .append(" in (");

        Iterator<ChatroomEntity> iterator = selectedItems.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            ChatroomEntity entity = iterator.next();

            // The first placeholder has no leading comma; index also places each id in
            // selectionArgs, so arguments stay in entity order.
            if (index == 0) {
                inClauseBuilder.append("?");
            } else {
                inClauseBuilder.append(",?");
            }

            long clientChatroomId = entity.getClientChatroomId();
            ChatroomType chatroomType = entity.getChatType();

            clientChatroomIds.add(clientChatroomId);
            if (chatroomType == ChatroomType.SECURE) {
                secureClientChatroomIds.add(clientChatroomId);
            }
            selectionArgs[index] = String.valueOf(clientChatroomId);
            index++;
        }

        inClauseBuilder.append(")");

        // cancel the notifications of the selected chatrooms
        iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            ChatroomEntity entity = iterator.next();
            // The notification id is the client id narrowed to int. Notifications are cancelled
            // before the delete, whether or not any row is then removed.
            NotificationManagerCompat.from(CommonApplication.getAppContext())
                    .cancel(((int) entity.getClientChatroomId()));
        }

        // The provider's count of removed rows, which can be lower than the number of entities
        // passed.
        int deleteCount = cr.delete(ChatroomTable.CONTENT_URI, inClauseBuilder.toString(), selectionArgs);
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("<DCR2>: deleteCount = " + deleteCount, logTag);
        }

        try {
            // Runs after every delete, whatever the count; an exception is logged and swallowed,
            // so it cannot change the returned count.
            MessageDataManager.loadVacuumPolicy(0);
        } catch (Exception ex) {
            Logger2.logError("Vacuum Exception", logTag);
        }

        // Folder and secure cleanup run only when at least one row was deleted, and then for every
        // id passed in, not just the removed rows; the secure list may be empty.
        if (deleteCount > 0) {
            deleteChatroomFolders(clientChatroomIds);
            SecureChatMessagingHelper.onDeleteChatroom(secureClientChatroomIds);
        }

        return deleteCount;
    }

    /**
     * Deletes one room and announces it. The ChatroomEvent is posted in both branches, but only
     * when at least one row was deleted; for any type other than SECURE with
     * DELETE_DB_BY_DESTRUCTION the title stays empty.
     */
    public static int deleteSecureChatroom(long clientChatroomId, long serverChatroomId, ChatroomType chatRoomType, MessagingEvents.ChatroomEvent.ChatroomDbAction chatroomDbAction) {
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        String title = "";

        ChatroomEntity roomEntity;
        if (chatRoomType == ChatroomType.SECURE && chatroomDbAction == MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION) {
            // The title is read before deleting because the row is gone afterwards, and the
            // broadcast below carries it.
            ChatroomEntity chatRoomSQ = ChatroomOptionUpdater.loadChatroom(cr, clientChatroomId, false);
            title = chatRoomSQ.getTitle();

            roomEntity =
                    ChatroomEntity.fromClientId(clientChatroomId)
                            .setServerChatroomId(serverChatroomId)
                            .setChatType(chatRoomType)
                            .setTitle(title);
        } else {
            roomEntity =
                    ChatroomEntity.fromClientId(clientChatroomId)
                            .setServerChatroomId(serverChatroomId)
                            .setChatType(chatRoomType);
        }

        List<ChatroomEntity> rooms = ChatroomEntity.wrapInList(roomEntity);
        // Goes through deleteChatroomEntities, which forwards to deleteChatroomRows; the same list
        // is later carried by the posted event.
        int deleteCount = deleteChatroomEntities(cr, rooms);

        if (deleteCount > 0) {
            if (chatRoomType == ChatroomType.SECURE && chatroomDbAction == MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION) {
                // The broadcast carries both ids, the type code and the title read before the
                // delete.
                Intent refreshWorkerIntent = new Intent("delete_secure_chatroom_by_destruction");
                refreshWorkerIntent.putExtra("clientChatroomId", clientChatroomId);
                refreshWorkerIntent.putExtra("serverChatroomId", serverChatroomId);
                refreshWorkerIntent.putExtra("chatType", chatRoomType.getCode());
                refreshWorkerIntent.putExtra("title", title);
                CommonApplication.getAppContext().sendBroadcast(refreshWorkerIntent);

                MessagingEvents.getSharedHelper().post(
                        new MessagingEvents.ChatroomEvent(chatroomDbAction, rooms));
            } else {
                MessagingEvents.getSharedHelper().post(
                        new MessagingEvents.ChatroomEvent(chatroomDbAction, rooms));
            }
        } else {
            // A zero count posts no event and is only logged.
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("[DeleteSecureChatroom] deleteCount = " + deleteCount, logTag);
            }
        }

        // Checks the verbose level but logs at warning level, with DestroyChatroomTask's simple
        // name as tag.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("DestroyChatroomRequestTask result(), delected count:" + deleteCount, DestroyChatroomTask.class.getSimpleName());
        }

        return deleteCount;
    }

    /**
     * Deletes every message whose client chatroom id matches and returns the provider's count; the
     * chatroom row and its folders stay in place. The vacuum policy call comes first, and a
     * failure there is only logged.
     */
    public static int deleteChatroomMessages(ContentResolver cr, long clientChatroomId) {
        try {
            MessageDataManager.loadVacuumPolicy(0);
        } catch (Exception ex) {
            Logger2.logError("Vacuum Exception", logTag);
        }

        String where = StringUtils.buildWhereClause(ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " =? ");
        String[] whereArgs = new String[]{String.valueOf(clientChatroomId)};
        int count = cr.delete(ChatMessageUris.baseUri, where, whereArgs);
        return count;
    }
}
