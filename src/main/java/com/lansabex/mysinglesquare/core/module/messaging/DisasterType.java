/*
 * Maps the disaster flag to integer codes 0 and 10. fromValue returns NONE for any other code, for
 * example 5.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

public enum DisasterType {
    NONE(0),
    DISASTER(10),
    ;

    public int value;

    DisasterType(int value) {
        this.value = value;
    }

    public static DisasterType fromValue(int value) {
        for (DisasterType type : DisasterType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
