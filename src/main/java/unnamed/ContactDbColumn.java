/*
 * Enum mapping each contact constant to its database column name, which toString() also returns so
 * that concatenation yields the column name.
 */
package unnamed;

public enum ContactDbColumn {
    PERSON_ID("usr_id"),
    CTCT_R1("ctct_r1"),
    CTCT_R2("ctct_r2");

    public final String columnName;

    ContactDbColumn(String columnName) {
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
