package unnamed;

/**
 * Each constant carries a field key. toString returns that key, so string concatenation yields
 * "ch_msg_id" rather than "MESSAGE_ID", and renaming a key changes every string built from it.
 */
public enum MessageField {
    MESSAGE_ID("ch_msg_id"),                // 채팅 메시지 id
    SERVER_CHANNEL_ID("ch_srvr_chnl_id"),   // 채널 id
    CLIENT_CHANNEL_ID("ch_clnt_chnl_id"),   // 로컬에서 사용하는 ID
    WORKSPACE_ID("ch_wrkspce_id"),          // workspace id
    SENDER("ch_sndr_usr_id"),               // 메시지 전송자 userid
    IS_REPLY("ch_rply"),                    // 하위메시지 여부
    PARENT_MSG_ID("ch_prnt_msg_id"),        // parent msg_id
    PARENT_TIME("ch_prnt_msg_time"),        // parent msg time
    PARENT_SENDER_ID("ch_prnt_sndr_id"),    // parent msg sender_id
    MESSAGE_TIME("ch_msg_time"),            // 메시지 생성시간
    IS_MENTIONED("ch_mention"),             // 멘션 여부
    IS_REACTION("ch_reaction"),             // 이모지 여부
    MY_FEED_TYPE("ch_my_feed_type"),
    MESSAGE("ch_msg"),
    MESSAGE_TYPE("ch_msg_type"),
    MY_FEED_KEY("ch_my_feed_key"),
    MULTI_CHILD_CNT("ch_multi_child_cnt");

    public final String key;

    MessageField(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
