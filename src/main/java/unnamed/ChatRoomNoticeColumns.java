/*
 * Maps each chat-room notice field to its short column-name string. toString returns that string,
 * so a constant concatenated into text contributes the column name rather than the enum name.
 */
package unnamed;

public enum ChatRoomNoticeColumns {
    CHAT_ROOM_NOTICE_ID("crn_id"),
    CLIENT_CHATROOM_ID("clnt_chatroom_id"),
    SERVER_CHATROOM_ID("svr_chatroom_id"),
    MSG_ID("crn_msg_id"),
    MSG_BODY("crn_msg_body"),
    TNS_MSG_BODY("crn_tns_msg_bd"),
    SENDER("crn_sndr_usr_id"),
    SENT_TIME("crn_msg_tmsp"),
    NEED_SHOW("crn_nd_shw"),
    CR_NOTICE_R1("crn_r1"),
    CR_NOTICE_R2("crn_r2");

    public final String value;

    private ChatRoomNoticeColumns(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

}
