/*
 * Reads an input stream to its end as text. A null stream gives an empty string, and an I/O error
 * is logged, not thrown, leaving whatever was read before it.
 */
package com.lansabex.mysinglesquare.core.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.Logger2;

public class ChatONHttpClient2 {

    public static String convertToString(final InputStream is) {
        String resString = "";
        if (null != is) {
            StringBuilder total = new StringBuilder();
            // The reader decodes with the platform default charset.
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    // Every line, the last included, gets a trailing newline, so "a\r\nb" becomes
                    // "a\nb\n".
                    total.append(line).append('\n');
                }
            } catch (IOException e) {
                Logger2.logException(e, ChatONHttpClient2.class.getSimpleName());
            } finally {
                try {
                    r.close();
                } catch (IOException e) {
                    Logger2.logException(e, ChatONHttpClient2.class.getSimpleName());
                }
            }
            resString = total.toString();
        }
        return resString;
    }
}
