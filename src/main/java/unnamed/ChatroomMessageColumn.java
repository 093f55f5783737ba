/*
 * Names the database columns of a chatroom message row: each constant carries its column name
 * string, and toString returns that name, so a constant concatenated into query text yields the
 * column name rather than the constant's name.
 */
package unnamed;

public enum ChatroomMessageColumn {
    MESSAGE_ID("crm_chat_msg_id"),
    SERVER_CHATROOM_ID("crm_srvr_cht_id"),
    CLIENT_CHATROOM_ID("crm_clnt_cht_id"),
    SENDER("crm_sndr_usr_id"),
    IS_REPLY("crm_rply"),
    PARENT_MSG_ID("crm_prnt_msg_id"),
    PARENT_TIME("crm_prnt_msg_time"),
    MESSAGE("crm_msg"),
    IS_MENTIONED("crm_mention"),
    IS_REACTION("crm_reaction"),
    MY_FEED_TYPE("crm_my_feed_type"),
    MESSAGE_TIME("crm_msg_time"),
    MESSAGE_TYPE("crm_msg_type");

    public final String columnName;

    ChatroomMessageColumn(String columnName){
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
