package unnamed;

/**
 * Column names of the workspace app (bot) table. toString returns the column name, so a constant
 * can be concatenated straight into query text.
 */
public enum WorkspaceAppColumn {
    ID("app_id"),
    THUMBNAIL_URL("app_thumbnail_url"),
    NAME("app_name"),
    DESCRIPTION("app_description");

    public final String columnName;

    WorkspaceAppColumn(String columnName) {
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
