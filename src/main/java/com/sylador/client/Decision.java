/*
 * Deny/allow outcome, each exposing a one-letter string value through getValue.
 */
package com.sylador.client;

public enum Decision {
    DENY("d"), ALLOW("a");

    private final String value;

    private Decision(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
