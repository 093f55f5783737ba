package com.lansabex.mysinglesquare.core.provider;

import android.net.Uri;

public class ExceptionUri {

    public static Uri toUri(ExceptionType type) {
        return getBaseUri().buildUpon().appendPath(String.valueOf(type.getCode())).build();
    }

    public static Uri getBaseUri() {
        return Uri.parse("exception" + "://" + ChatONBlueProvider.getAuthority());
    }

    public static boolean isExceptionUri(Uri uri) {
        // The match ignores case, and a URI with no scheme gives false.
        return "exception".equalsIgnoreCase(uri.getScheme());
    }

    public enum ExceptionType {
        /**
         * Each kind has its own negative code, from -1 to -5.
         */
        UNKNOWN(-1), NORMAL(-2), CONSTRAINT(-3), FULL(-4), DISK_IO(-5);

        public final int code;

        ExceptionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
