/*
 * Each constant carries its database column name. toString returns that name, so a constant can be
 * joined straight into query text or used as a ContentValues key.
 */
package unnamed;

/**
 * Enumerates columns of Media DB.
 */
public enum MediaColumn {
    ID("chat_msg_media_id"),
    MESSAGE_ID("chat_msg_id"),
    SENDER("sndr_usr_id"),
    DOWNLOAD_PATH("dnld_path"),
    INFO("info"),
    TYPE("media_typ_cd"),
    CHAT_MSG_MEDIA_R1("chat_msg_media_r1"),
    CHAT_MSG_MEDIA_R2("chat_msg_media_r2");

    public final String columnName;
    MediaColumn(String columnName) {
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
