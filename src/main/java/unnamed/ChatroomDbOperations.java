package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Content-provider writes for chatrooms and their members.
 */
public class ChatroomDbOperations {

    public static final String TAG = "xn0";

    /**
     * Only builds the update for a caller's batch; rows match on client chatroom id.
     */
    public static ContentProviderOperation buildUpdateLastMessage(ContentResolver resolver, long clientChatroomId,
                                                                  long lastMessageId) {

        String whereClause = ChatroomField.CLIENT_CHATROOM_ID + " =? ";
        String[] selectionArgs = new String[]{String.valueOf(clientChatroomId)};

        ContentProviderOperation operation = ContentProviderOperation.newUpdate(ChatroomTable.CONTENT_URI)
                .withSelection(whereClause, selectionArgs)
                .withValue(ChatroomField.LAST_MESSAGE_ID.getValue(), lastMessageId)
                .build();

        return operation;
    }

    /**
     * insert chatroom, then insert its members in one batch.
     *
     * @param resolver       client side content resolver.
     * @param chatroomEntity client chatroom entity.
     * @param members        chatroom person.
     * @param serverTime     server time.
     */
    public static long insertChatroomWithMembers(ContentResolver resolver, ChatroomEntity chatroomEntity,
                                                 List<ChatroomMemberEntity> members, long serverTime) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        //this means if create time is synced with server. otherwise set the local time.
        final long createTimeToUse = serverTime > 0 ? serverTime : System.currentTimeMillis();

        Logger2.logDebug("insertChatroomAndMembers(), serverTime:" + serverTime + ", createTime to use:" + createTimeToUse, TAG);

        ContentValues chatroomValues = chatroomEntity.createContentValues(true);
        // Overrides any create time the entity already carried.
        chatroomValues.put(ChatroomField.CREATE_TIME.getValue(), createTimeToUse);

        Uri result = resolver.insert(ChatroomTable.CONTENT_URI, chatroomValues);

        // A null insert result gives -1; a non-numeric last path segment throws
        // NumberFormatException.
        long newRoomId = (result != null) ? Long.parseLong(result.getLastPathSegment()) : -1;

        // The room row is written on its own, outside the member batch, so it is deleted again
        // if the member batch fails.
        if (newRoomId <= 0) {
            Logger2.logError("create chatroom failed", TAG);
            return -1;
        }

        //insert chatroom member records
        if (members != null) {
            for (ChatroomMemberEntity member : members) {
                if (newRoomId > 0) { // it is good case, resulted room id from db.
                    // Each member entity passed in is changed to point at the new room.
                    member.setClientChatroomId(newRoomId);
                }
                // With null or empty members the batch is still applied, with no operations.
                operations.add(ContentProviderOperation.newInsert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI)
                        .withValues(member.toContentValues(true)).build());
            }
        }

        //run transaction
        try {
            // On batch failure the new room row is deleted and -1 is returned.
            resolver.applyBatch(MessagingProvider.getAuthority(), operations);

        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
            return deleteChatroom(resolver, newRoomId);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
            return deleteChatroom(resolver, newRoomId);
        }

        return newRoomId;
    }

    private static long deleteChatroom(ContentResolver resolver, long clientChatroomId) {
        resolver.delete(ChatroomTable.CONTENT_URI, ChatroomField.CLIENT_CHATROOM_ID + " =? ",
                new String[]{String.valueOf(clientChatroomId)});
        return -1;
    }
}
