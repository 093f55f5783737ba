/*
 * Maps poll targets, channel or chat room, to codes 0 and 1; looking up any unknown code returns
 * chat room.
 */
package unnamed;

public enum PollPurpose {
    // Channel에 poll 생성
    PURPOSE_POLL_TO_CHANNEL(0),
    PURPOSE_POLL_TO_CHATROOM(1);

    public final int value;

    public int getValue() {
        return this.value;
    }

    private PollPurpose(int value) {
        this.value = value;
    }

    public static PollPurpose fromValue(int value) {
        for(PollPurpose type : PollPurpose.values()) {
            if(type.getValue() == value) return type;
        }
        return PollPurpose.PURPOSE_POLL_TO_CHATROOM;
    }
}
