/*
 * Immutable name and value pair. toString joins them as name=value, and string concatenation
 * prints a null part as "null".
 */
package com.sylador.client;

/**
 * One name/value pair carried in a SylaDorMessage's field list.
 */
public class SylaDorField {
    private final String name;
    private final String value;

    public SylaDorField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
