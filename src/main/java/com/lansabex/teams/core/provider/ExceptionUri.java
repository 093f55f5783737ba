package com.lansabex.teams.core.provider;

import android.net.Uri;

public class ExceptionUri {
    public enum ErrorType {
        /*
         * Unknown error has occurred.
         */
        UNKNOWN(-1),
        NORMAL(-2),
        /*
         * This usually happens when data that you are trying to insert is not
         * correct.
         */
        CONSTRAINT(-3),
        /*
         * Device usage is full.
         */
        FULL(-4),
        /*
         * I/O Error has occurred.
         */
        DISK_IO(-5);

        ErrorType(final int code) {
            this.code = code;
        }

        public final int code;

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Matches on the scheme only, ignoring case. The authority and path are not checked, and uri
     * must be non-null.
     */
    public static boolean isExceptionUri(final Uri uri) {
        return "exception".equalsIgnoreCase(uri.getScheme());
    }

    public static Uri buildExceptionUri(final ErrorType errorType) {
        Uri baseUri = getBaseUri();
        return baseUri.buildUpon()
                .appendPath(String.valueOf(errorType.getCode())).build();
    }

    public static Uri getBaseUri() {
        return Uri.parse("exception://" + ChatONBlueProvider.getAuthority());
    }
}
