package com.lansabex.mysinglesquare.appmessage.util;

import java.io.UnsupportedEncodingException;

/**
 * Byte length of the text entered in app-message dialogs, counted in KSC5601 as the textarea limits are.
 */
public class ByteLengthFilter {

    private static final String CHARSET = "KSC5601";

    private ByteLengthFilter() {
    }

    public static int getByteLength(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return text.getBytes(CHARSET).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes().length;
        }
    }
}
