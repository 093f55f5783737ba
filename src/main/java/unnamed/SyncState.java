package unnamed;

public enum SyncState {

    /**
     * 아무것도 하지 않음.
     */
    NOTHING_TODO(0),
    EMPTY_ROOM(1),
    CREATE_CHATROOM_REQUESTED(2),
    /**
     * room이 생성되길 기다리는 동안임.
     */
    STILL_WAITING_CREATE_CHATROOM(3),
    IS_NOT_VALID_ROOM(-101),
    ;

    /**
     * value is discarded, so the constants keep no numeric code.
     */
    SyncState(int value) {

    }
}
