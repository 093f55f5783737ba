package unnamed;

/**
 * 대화방 정보의 필드 키를 정의한다.
 */
public enum ChatroomField {
    /**
     * 클라이언트 대화방 ID
     */
    CLIENT_CHATROOM_ID("clnt_chatroom_id"),
    /**
     * 서버 대화방 ID
     */
    SERVER_CHATROOM_ID("svr_chatroom_id"),
    /**
     * 대화방 타이틀
     */
    TITLE_NAME("titl_nm"),
    /**
     * 대화방 타입
     */
    TYPE_CODE("typ_cd"),
    /**
     * 수신한 마지막 메시지 ID
     */
    LAST_MESSAGE_ID("last_msg_id"),
    /**
     * 안 읽은 메시지 수
     */
    UNREAD_MESSAGE_COUNT("unread_msg_cnt"),

    /**
     * 활성 유저 수
     */
    ACTIVE_MEMBER_COUNT("actv_memb_cnt"),
    /**
     * 마지막으로 읽는 메시지 id
     */
    LAST_READ_MESSAGE_ID("last_read_msg_id"),
    /**
     * 옵션 목록
     */
    OPTION_LIST("opt_lst"),
    /**
     * 대화방 활성 상태
     */
    CHATROOM_STATUS("st_cd"),
    /**
     * 대표 프로필 이미지
     */
    PROFILE_URL("profile_url"),

    /**
     * 대화방 생성 일시
     */
    CREATE_TIME("create_time"),
    CHATROOM_R1("chatroom_r1"),
    CHATROOM_R2("chatroom_r2"),
    TITLE_NICKNAME("titl_nicknm"),
    PROFILE_INFO("profile_info"),
    OLDEST_MSG_TYPE("oldest_msg_type");

    /**
     * The key this constant stands for. Constant names can be renamed freely, but changing this
     * text changes the key.
     */
    public final String value;

    ChatroomField(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the key, not the constant name, so concatenation or String.valueOf gives "titl_nm"
     * for TITLE_NAME.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
