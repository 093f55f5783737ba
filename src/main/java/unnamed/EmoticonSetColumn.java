/*
 * Lists the column names of the emoticon set table, with each constant carrying its database
 * column string.
 */
package unnamed;

public enum EmoticonSetColumn {
    ID("_id"),
    EMOTICON_SET_ID("emo_set_id"),
    EMOTICON_SET_NAME("emo_set_name"),
    EMOTICON_SET_ENNAME("emo_set_en_name"),
    EMOTICON_SET_DESCRIPTION("emo_set_description"),
    EMOTICON_SET_ENDESCRIPTION("emo_set_en_description"),
    EMOTICON_SET_UPDATETIME("emo_set_updatetime"),
    EMOTICON_SET_TYPE("emo_type"),
    EMOTICON_SET_TYPE_URL("emo_type_url"),
    EMOTICON_SET_TYPE_SIZE("emo_type_size"),
    EMOTICON_SET_R1("emo_r1"),
    EMOTICON_SET_R2("emo_r2");

    /**
     * EMOTICON_SET table의 컬럼 이름
     */
    public final String columnName;

    /**
     * EmoticonSetColumn 생성자
     *
     * @param columnName 컬럼 이름
     */
    EmoticonSetColumn(final String columnName) {
        this.columnName = columnName;
    }

    /**
     * 컬럼 이름을 반환한다.
     *
     * @return 컬럼 이름
     */
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String toString() {
        // Returns the column name rather than the constant name, so constants can be joined
        // straight into query text. For example, EMOTICON_SET_TYPE yields emo_type.
        return this.getColumnName();
    }
}
