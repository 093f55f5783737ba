/*
 * Maps chat room member fields to their database column names; toString returns the column name,
 * so a constant can be concatenated straight into a selection string.
 */
package unnamed;

public enum ChatRoomMemberColumn {

    ID("chatroom_memb_id"),
    PERSON_ID("usr_id"),
    CHAT_ROOM_ID("chatroom_id"),
    READ_MESSAGE_TIME("msg_read_utms"),
    TYPE("typ_cd"),
    ME("me"),
    CHATROOM_MEMB_R1("chatroom_memb_r1"),
    CHATROOM_MEMB_R2("chatroom_memb_r2");

    public final String columnName;

    ChatRoomMemberColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        return getColumnName();
    }
}
