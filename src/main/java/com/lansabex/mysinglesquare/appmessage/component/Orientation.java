package com.lansabex.mysinglesquare.appmessage.component;

/**
 * Layout direction of a fields block. getValue is the string that the JSON carries.
 */
public enum Orientation {
    horizontal("horizontal"), vertical("vertical");

    private final String value;

    Orientation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
