package unnamed;

/**
 * Lists column names, one per constant; toString returns the bare name, so concatenating a
 * constant into a string inserts only the column name.
 */
public enum ServiceColumn {
    ID("_id"),
    SERVICE_ID("service_id"),
    SERVICE_NAME("service_name"),
    TYPE("type"),
    SERVER_ADDRESS("server_address"),
    ADDON_SERVICES_R1("addon_services_r1"),
    ADDON_SERVICES_R2("addon_services_r2");

    public final String columnName;
    ServiceColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return this.columnName;
    }

    @Override public String toString() {
        return getColumnName();
    }
}
