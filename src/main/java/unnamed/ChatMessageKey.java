/*
 * Enumerates the field keys of a stored chat message, each constant carrying its key string.
 * toString returns that key rather than the constant name, so a constant used in string
 * concatenation or as a lookup text yields the stored key directly.
 */
package unnamed;

public enum ChatMessageKey {
    MESSAGE_ID("cm_chat_msg_id"),
    CLIENT_CHATROOM_ID("cm_clnt_chatroom_id"),
    CONTENT("cm_ctnt_txt"),
    TYPE_CODE("cm_typ_cd"),
    SUB_TYPE_CODE("cm_sub_typ_cd"),
    RECEIVE_TIME("cm_msg_rcv_utms"),
    SENDER("cm_sndr_usr_id"),
    SERVER_CHATROOM_ID("cm_svr_chatroom_id"),
    STATUS_CODE("cm_st_cd"),
    NEED_UPDATE("cm_nd_updt"),

    READ_ACK("cm_rd_ack"),
    RECALL("cm_st_recall"),
    READ_COUNT("cm_rd_cnt"),

    NEED_SHOW("cm_nd_shw"),
    OPENGRAPH_DATA("opengraph_data"),

    CHAT_MSG_R1("chat_msg_r1"),
    CHAT_MSG_R2("chat_msg_r2"),

    MENTIONED_IDS("cm_mentioned_ids"),
    CPAAS_TYPE("cm_cpaas_typ"),

    SERVER_MSY_KEY("cm_server_msg_key"),

    UPDATED_TIME("cm_msg_updated_time"),
    REACTION_DATA("cm_reaction_data"),
    MULTI_PARENT_MSG_ID("cm_multi_parent_msg_id"),

    ONLY_VISIBLE_USER_ID("cm_only_visible_user_id"),

    FORWARDED_BY("forwarded_by"),
    FORWARDED_BY_NAME("forwarded_by_name");

    /**
     * Key text returned by both getValue and toString.
     */
    public final String value;

    ChatMessageKey(String value) {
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
