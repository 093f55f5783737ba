/*
 * Names the columns of an emoticon-set table. Each constant holds its column name, and toString
 * returns that name, so a constant placed in a string gives the column name and not the constant's
 * name.
 */
package unnamed;

public enum EmoticonSetColumn2 {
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

    public final String columnName;

    EmoticonSetColumn2(String columnName) {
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
