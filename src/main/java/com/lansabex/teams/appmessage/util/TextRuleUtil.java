/*
 * Static string helpers for display text and URLs; each returns without throwing on null or empty
 * input.
 */
package com.lansabex.teams.appmessage.util;

import android.text.TextUtils;

public class TextRuleUtil {

    public static String ellipsize(String text) {
        if (TextUtils.isEmpty(text))
            return "";
        else
            return text.replace(" ", "\u00A0");
    }
    public static String substring(String text, int index) {
        if (TextUtils.isEmpty(text) || (text.length() <= index))
            return text;
        else
            return text.substring(0, index);
    }
    public static String validateUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            return "";

        return url;
    }

}
