/*
 * Lists the column names of emoticon detail rows; each constant carries its column name, and
 * toString returns that name so a constant can stand wherever the column string is expected.
 */
package unnamed;

public enum EmoticonColumn2 {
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

	public final String columnName;

	private EmoticonColumn2(String columnName) {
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
