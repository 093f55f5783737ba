/*
 * Reconciles the locally stored chat rooms with the server's list of active rooms after the sync
 * request returns. afterRequest accepts only a connected response whose result code is not ERROR,
 * reads the active room ids from it and hands them to deleteInactiveChatRooms. That method walks
 * every stored room and deletes, in one call, each room whose server id is not in the list.
 * beforeRequest builds no body; it only logs and returns null.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ActiveChatRoomsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;
import java.util.List;

public class ActiveChatRoomsSyncTask extends AbstractBlueHttpTextTask {

    public ActiveChatRoomsSyncTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    /**
     * Each stored room is checked with List.contains against activeRoomIds. A room whose server
     * chatroom id is in the list is kept, and any other room is queued for deletion.
     */
    public final void deleteInactiveChatRooms(ArrayList<Long> activeRoomIds) {
        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
        List<ChatroomEntity> deleteChatRoomList = new ArrayList<>();
        try (Cursor cursor = chatroomService.getChatRoomList()) {
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    // Rewinds to before the first row, so the moveToNext loop starts at row 0 even
                    // if the cursor was handed over already moved.
                    cursor.moveToPosition(-1);

                    while (cursor.moveToNext()) {
                        long serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
                        if (!activeRoomIds.contains(serverChatroomId)) {
                            long cliChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                            ChatroomType chatroomType = ChatroomType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
                            // The entity is rebuilt from the row's client id, server id and type
                            // code, and the delete helper is given these entities.
                            deleteChatRoomList.add(ChatroomEntity.fromClientId(cliChatroomId)
                                    .setServerChatroomId(serverChatroomId).setChatType(chatroomType));
                        }
                    }
                    if (deleteChatRoomList.size() > 0) {
                        if(Logger2.isErrorEnabled()) {
                            Logger2.logError("<DCR2>: deleteChatRoomList size = " + deleteChatRoomList.size(), TAG);
                        }
                        // All inactive rooms go to the helper in a single call, and only when at
                        // least one was found.
                        ChatroomDeleteHelper.deleteChatroomEntities(CommonApplication.getAppContext().getContentResolver(), deleteChatRoomList);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the cursor or deleting is logged and swallowed, so it
            // never escapes into the response handling.
            Logger2.logException(e, TAG);
        }
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/activechatrooms only for Sync [Response Time = ", "ApiTimeTest");
        // A failed connection or an ERROR result leaves the local rooms untouched.
        if(blueHttpTextResponseEntry.isConnectionSuccess()
                && (blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR)) {
            ActiveChatRoomsEntry activeChatRoomsEntry = (ActiveChatRoomsEntry)blueHttpTextResponseEntry.getHttpResponseObject();
            if(activeChatRoomsEntry != null) {
                ArrayList<Long> activeRooms = activeChatRoomsEntry.activechatrooms;
                // A null or empty list skips deletion entirely, so a response with no active rooms
                // never clears the local rooms.
                if(activeRooms != null && activeRooms.size() > 0) {
                    deleteInactiveChatRooms(activeRooms);
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/activechatrooms only for Sync [Request Time = ", "ApiTimeTest");
        return null;
    }
}
