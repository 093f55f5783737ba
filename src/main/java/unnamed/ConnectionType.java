/*
 * Maps string connection codes to constants, comparing codes without regard to case; a code with
 * no match, null included, gives UNKNOWN.
 */
package unnamed;

public enum ConnectionType {
    UNKNOWN("-1"), External("1"), Internal("2");

    public final String code;

    ConnectionType(String code) {
        this.code = code;
    }

    /**
     * For example, fromCode("2") gives Internal and fromCode("7") gives UNKNOWN.
     */
    public static ConnectionType fromCode(String code) {
        ConnectionType connectionType;
        for (ConnectionType ct : ConnectionType.values()) {
            if (ct.code.equalsIgnoreCase(code)) {
                connectionType = ct;
                return connectionType;
            }
        }
        connectionType = UNKNOWN;
        return connectionType;
    }

    public String getCode() {
        return this.code;
    }
}
