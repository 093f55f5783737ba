/*
 * Maps each memo field constant to its column name string, such as MEMO_TITLE to "m_title" and
 * MEMO_DAV_MODIFY to "m_dav_last_modify".
 */
package unnamed;

public enum MemoColumn {
    MEMO_IDX("m_id")
    , MEMO_TITLE("m_title")
    , MEMO_BODY("m_body")
    , MEMO_GROUP_ID("m_memo_group")
    , MEMO_FLAG1_COLOR("m_flag1_color")
    , MEMO_FLAG1_TEXT("m_flag1_text")
    , MEMO_FLAG2_COLOR("m_flag2_color")
    , MEMO_FLAG2_TEXT("m_flag2_text")
    , MEMO_FLAG3_COLOR("m_flag3_color")
    , MEMO_FLAG3_TEXT("m_flag3_text")
    , MEMO_FLAG4_COLOR("m_flag4_color")
    , MEMO_FLAG4_TEXT("m_flag4_text")
    , MEMO_FLAG5_COLOR("m_flag5_color")
    , MEMO_FLAG5_TEXT("m_flag5_text")
    , MEMO_ALARM_TIME("m_alarm_time")
    , MEMO_ALARM_REPEAT("m_alarm_repeat")
    , MEMO_TIMESTAMP("m_timestamp")
    , MEMO_CREATE_TIME("m_create_time")
    , MEMO_DAV_DTS("m_dav_dtstamp")
    , MEMO_DAV_CREATED("m_dav_created")
    , MEMO_DAV_MODIFY("m_dav_last_modify")
    , MEMO_DAV_UID("m_dav_uid")
    , MEMO_DAV_PRIORITY("m_dav_priority")
    , MEMO_DAV_CLASS("m_dav_class")
    , MEMO_DAV_CATE("m_dav_categories")
    , MEMO_DAV_XMCS("m_dav_xmcs")
    , MEMO_DAV_XMCC("m_dav_xmcc")
    , MEMO_MEMO_URL("m_memo_url")
    , MEMO_MEMO_STATUS("m_memo_status")
    , MEMO_MEMO_TAG("m_memo_tag")
    ;

    public final String value;

    MemoColumn(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the column name, so concatenation and String.valueOf give "m_title" rather than
     * "MEMO_TITLE"; name() and valueOf(String) still work on constant names, so
     * MemoColumn.valueOf("m_title") throws IllegalArgumentException.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
