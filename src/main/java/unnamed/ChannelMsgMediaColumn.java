/*
 * Maps each media field of a channel message to its column name in channel_msg_media.
 * getColumnName, getName and toString all return that name, so a constant can be placed straight
 * into SQL text or a content values key.
 */
package unnamed;

/**
 * Columns of the channel_msg_media table (media of channel messages, knoxteams.db); the channel
 * counterpart of MediaColumn.
 */
public enum ChannelMsgMediaColumn {
    ID("channel_msg_media_id"),
    MESSAGE_ID("channel_msg_id"),
    SENDER("sndr_usr_id"),
    DOWNLOAD_PATH("dnld_path"),
    INFO("info"),
    TYPE("media_typ_cd"),
    USER_NAME("usr_nm"),
    ESP_FILE_ID("esp_file_id"),
    OTP_KEY("otp_key"),
    FILE_NAME("file_nm"),
    FILE_SIZE("file_size"),
    FILE_TYPE("file_typ"),
    FILE_EXT_NAME("file_ext_nm"),
    FILE_OPERATION("file_op"),
    STATUS_CODE("media_st_cd"),
    CHAT_MSG_MEDIA_R1("channel_msg_media_r1"),
    CHAT_MSG_MEDIA_R2("channel_msg_media_r2");

    public final String columnName;

    ChannelMsgMediaColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getName() {
        return columnName;
    }

    @Override
    public String toString() {
        // Returns the column name rather than the constant name, so string concatenation with
        // FILE_NAME yields "file_nm".
        return getColumnName();
    }
}
