/*
 * Turns a free-form alignment string into one of five constants, each holding its lowercase name
 * as its value.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

public enum Align {
    left("left"),
    right("right"),
    start("start"),
    end("end"),
    center("center");
    private String value;

    Align(String value) {
        this.value = value;
    }


    public String getValue() {
        return value;
    }


    /**
     * Null, empty or unmatched input yields left. The input is lowercased before matching, so
     * "CENTER" gives center.
     */
    public static Align getAlignType(String align) {
        if(TextUtils.isEmpty(align)){
            return left;
        }

        if (right.getValue().equals(align.toLowerCase())) {
            return right;
        } else if (left.getValue().equals(align.toLowerCase())) {
            return left;
        } else if (start.getValue().equals(align.toLowerCase())) {
            return start;
        } else if (end.getValue().equals(align.toLowerCase())) {
            return end;
        } else if (center.getValue().equals(align.toLowerCase())) {
            return center;
        }else{
            return left;
        }
    }

}
