package com.lansabex.teams.core.provider;

import android.net.Uri;

/**
 * Checks on the URIs that the Teams providers return from an insert.
 */
public class UriHelper {

    /**
     * True when the insert gave no URI or one of ExceptionUri's error URIs.
     */
    public static boolean isInvalid(Uri uri) {
        return uri == null || ExceptionUri.isExceptionUri(uri);
    }
}
