/*
 * Lets a caller query and report chat-room selection for each MediaItem.
 */
package unnamed;

public interface TaskChatRoomListener {
    boolean isChatRoomSelected(MediaItem mediaItem);

    void onChatRoomUpdated(MediaItem mediaItem);
}
