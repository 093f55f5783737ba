/*
 * Maps each search column to its column-name string. toString returns that string, so
 * concatenation yields the name directly, e.g. USER_ID gives "usr_id".
 */
package unnamed;

public enum SearchColumn {

    WORKSPACE_ID("workspace_id"),
    CHANNEL_ID("channel_id"),
    USER_ID("usr_id"),
    STATUS("member_status"),
    LOCAL_NAME("loc_nm"),
    GLOBAL_NAME("glo_nm"),
    HASH_CODE("hashcode");

    public final String value;

    SearchColumn(String value) {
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
