/*
 * Converts the video chat state between its integer value and a string. fromString accepts exactly
 * "0" or "1"; anything else, including null or "2", gives UNDEFINED, whose getValueString is "-1".
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.text.TextUtils;

public enum VideoChatState {
    UNDEFINED(-1),
    VCHAT_NONE(0),
    VCHAT_ING(1),
    ;

    public final int value;

    VideoChatState(int value) {
        this.value = value;
    }

    public static VideoChatState fromString(String value) {
        if (TextUtils.equals(value, "0")) {
            return VideoChatState.VCHAT_NONE;
        }
        if (TextUtils.equals(value, "1")) {
            return VideoChatState.VCHAT_ING;
        }
        return VideoChatState.UNDEFINED;
    }

    public String getValueString() {
        return String.valueOf(value);
    }
}
