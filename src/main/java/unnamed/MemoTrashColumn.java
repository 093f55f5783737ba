/*
 * Maps each column of the memo trash table to its SQL column name. Every constant carries one
 * fixed name, all starting with "t_", and toString returns that name, so a constant can be joined
 * straight into a selection or SQL string.
 */
package unnamed;

public enum MemoTrashColumn {

    MEMO_TRASH_IDX("t_id"),

    MEMO_TRASH_TITLE("t_title"),

    MEMO_TRASH_BODY("t_body"),

    MEMO_TRASH_GROUP_ID("t_memo_group"),

    MEMO_TRASH_FLAG1_COLOR("t_flag1_color"),

    MEMO_TRASH_FLAG1_TEXT("t_flag1_text"),

    MEMO_TRASH_FLAG2_COLOR("t_flag2_color"),

    MEMO_TRASH_FLAG2_TEXT("t_flag2_text"),

    MEMO_TRASH_FLAG3_COLOR("t_flag3_color"),

    MEMO_TRASH_FLAG3_TEXT("t_flag3_text"),

    MEMO_TRASH_FLAG4_COLOR("t_flag4_color"),

    MEMO_TRASH_FLAG4_TEXT("t_flag4_text"),

    MEMO_TRASH_FLAG5_COLOR("t_flag5_color"),

    MEMO_TRASH_FLAG5_TEXT("t_flag5_text"),

    MEMO_TRASH_ALARM_TIME("t_alarm_time"),

    MEMO_TRASH_ALARM_REPEAT("t_alarm_repeat"),

    MEMO_TRASH_TIMESTAMP("t_timestamp"),

    MEMO_TRASH_CREATE_TIME("t_create_time"),

    // DAV
    MEMO_TRASH_DAV_DTS("t_dav_dtstamp"),

    MEMO_TRASH_DAV_CREATED("t_dav_created"),

    MEMO_TRASH_DAV_MODIFY("t_dav_last_modify"),

    MEMO_TRASH_DAV_UID("t_dav_uid"),

    MEMO_TRASH_DAV_PRIORITY("t_dav_priority"),

    MEMO_TRASH_DAV_CLASS("t_dav_class"),

    MEMO_TRASH_DAV_CATE("t_dav_categories"),

    MEMO_TRASH_DAV_XMCS("t_dav_xmcs"),

    MEMO_TRASH_DAV_XMCC("t_dav_xmcc"),

    MEMO_TRASH_MEMO_URL("t_memo_url"),

    MEMO_TRASH_MEMO_STATUS("t_memo_status"),

    MEMO_TRASH_MEMO_TAG("t_memo_tag");

    /**
     * Set once by the constructor and public, so callers may read it directly or through
     * getColumnName.
     */
    public final String columnName;

    MemoTrashColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Returning the column name rather than the constant name is what lets string concatenation
     * produce valid SQL.
     */
    @Override
    public String toString() {
        return getColumnName();
    }

}
