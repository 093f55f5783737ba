package unnamed;

/**
 * Column names of the memo group table. toString returns the column name, so a constant can be
 * joined straight into SQL text.
 */
public enum MemoGroupColumn {

    MEMO_GRP_IDX("g_id"),               //memo group table index
    MEMO_GRP_NAME("g_memo_group_nm"),   //memo group name
    MEMO_GRP_ID("g_memo_group_id"),     //memo group id
    MEMO_GRP_TIME("g_timestamp"),       //memo group timestamp
    MEMO_GRP_ORDER("g_group_order"),    //memo group list 우선순위
    MEMO_GRP_TAG("g_group_tag");

    public final String columnName;

    MemoGroupColumn(String columnName) {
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
