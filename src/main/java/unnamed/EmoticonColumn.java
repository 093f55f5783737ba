/*
 * Enumerates the emoticon detail table's column names, with each constant carrying its column
 * string. toString returns that string, so a constant used in string concatenation yields the
 * column name, for example "emo_set_id".
 */
package unnamed;

public enum EmoticonColumn {
    ID("_id"),
    EMOTICON_SET_ID("emo_set_id"),
    EMOTICON_DETAIL_ORDER("emo_detail_order"),
    EMOTICON_DETAIL_NAME("emo_detail_name"),
    EMOTICON_DETAIL_FILENAME("emo_detail_filename"),
    EMOTICON_DETAIL_UPDATETIME("emo_detail_updatetime"),
    EMOTICON_DETAIL_URL("emo_detail_url"),
    EMOTICON_DETAIL_LOCAL_URL("emo_detail_local_url"),
    EMOTICON_DETAIL_R1("emo_detail_r1"),
    EMOTICON_DETAIL_R2("emo_detail_r2");

    public final String value;

    EmoticonColumn(String value) {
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
