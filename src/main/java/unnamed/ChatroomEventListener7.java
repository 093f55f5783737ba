/*
 * Callback contract for screens that react to chatroom changes: room state, new messages, member
 * updates, room removal, full refresh, and whether the receiver is still active.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public interface ChatroomEventListener7 {

    void onRoomStateChanged(int type, int roomId, boolean leaved);

    void onMessageReceived(int type, int roomId, ChatroomEntity chatroom, String message, String writer, boolean wasRead, boolean bloomFilter);

    void onMemberUpdated(int type, int roomId, ChatroomEntity chatroom, String title);

    void onRoomRemoved(int type, int roomId);

    void onRefresh();

    boolean isNotFinishing();
}
