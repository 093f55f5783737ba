/*
 * Room event callbacks keyed by room id: state changes, removal, closing, members joining or
 * leaving, and new or updated messages.
 */
package unnamed;

public interface RoomEventListener {
    void onRoomStateChanged(long roomId, long first, long second, long third);
    void onRoomRemoved(long roomId);
    void onMessageReceived(long roomId, long messageId, String text);
    void onRoomClosed(long roomId);
    void onMemberJoined(long roomId, long memberId);
    void onMessageUpdated(long roomId, long messageId, String text);
    void onMemberLeft(long roomId, long memberId);
}
