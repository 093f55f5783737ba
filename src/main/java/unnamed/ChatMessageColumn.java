/*
 * Maps each chat-message field to its database column name, so using a constant in a string
 * concatenation, or calling toString on it, yields the column name.
 */
package unnamed;

public enum ChatMessageColumn {
    IM_MESSAGE_ID("im_chat_msg_id"),
    IM_SVR_CHATROOM_ID("im_svr_chatroom_id"),
    IM_MESSAGE_CONTENTS("im_message_contents"),
    IM_SEND_TIME("im_send_time"),
    IM_ALARM_YN("im_alarm_yn"),
    IM_CREATE_TIME("im_create_time"),
    IM_UPDATE_TIME("im_update_time"),
    IM_ALARM_TIME("im_alarm_time");

    public final String value;

    ChatMessageColumn(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the column text instead of the constant name, so "IM_SEND_TIME" becomes
     * "im_send_time" when concatenated into SQL.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
