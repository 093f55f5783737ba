/*
 * Recovery kinds carrying the string values "1" to "3" through getValue, independent of ordinal.
 */
package com.sylador.client;

public enum RecoveryType {
    SNAPSHOT("1"), UPDATE("2"), RECOVERY("3");

    private final String value;

    private RecoveryType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
