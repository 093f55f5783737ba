/*
 * Maps a false or true flag to the integer 0 or 1 through getValue.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

public enum BoolFlag {
    FALSE(0),
    TRUE(1),
    ;

    public int value;

    BoolFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
