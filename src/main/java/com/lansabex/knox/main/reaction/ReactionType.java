/*
 * Maps numeric reaction codes to icon drawables; UNKNOWN, with code 99, is the fallback for every
 * code outside 1 to 6.
 */
package com.lansabex.knox.main.reaction;

import com.lansabex.docviewer.R;

public enum  ReactionType {
    /**
     * Type Reaction Like.
     */
    LIKE(1, R.drawable.emoticon_01_91),
    /*OK*/
    OK(2, R.drawable.emoticon_01_90),
    /*Clap*/
    CLAP(3, R.drawable.emoticon_18_03),
    /* Love*/
    LOVE(4, R.drawable.emoticon_01_27),
    /*  ON*/
    ON(5, R.drawable.emoticon_01_76),
    /*  Tears*/
    TEARS(6, R.drawable.emoticon_01_43),
    UNKNOWN(99, R.drawable.emoticon_01_06);

    public int code;
    public int iconRes;

    ReactionType(int code, int iconRes) {
        this.code = code;
        this.iconRes = iconRes;
    }

    /**
     * Scans the constants in a linear search. An unmatched code, such as 0 or 7, returns UNKNOWN,
     * never null.
     */
    public static ReactionType fromCode(int code) {
        for (ReactionType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return UNKNOWN;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCode() {
        return code;
    }
}
