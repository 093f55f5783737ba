/*
 * Enumerates chat room states, each given an integer code that the constructor ignores.
 */
package unnamed;

public enum ChatRoomState {
    NOTHING_TODO(0),
    EMPTY_ROOM(1),
    CREATE_CHATROOM_REQUESTED(2),
    STILL_WAITING_CREATE_CHATROOM(3),
    IS_NOT_VALID_ROOM(-101);

    private ChatRoomState(int i) {
    }
}
